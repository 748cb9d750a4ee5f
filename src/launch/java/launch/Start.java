package launch;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the backend stand-in on this machine, then the app as a phone would start it, its
 * server address set on its own settings screen. Reads commands on standard input:
 * tap, longtap or scroll &lt;text or id name&gt;, type &lt;id name&gt; &lt;text&gt;, scan &lt;code&gt;,
 * draw &lt;cells 0-8&gt;, back, launch (the app's icon again), screen; "name#n" names the n-th view
 * of that name. After each it prints the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        System.out.println("backend stand-in on 127.0.0.1:" + driver.server.port());
        System.out.println("device storage: " + Environment.getExternalStorageDirectory());
        driver.launch();
        show(driver);
        if (driver.current() != null && "EntryLoginActivity".equals(driver.current().getClass().getSimpleName())) {
            driver.pointAtServer();
            System.out.println("server address set on the settings screen");
            show(driver);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            System.out.flush();
            String[] parts = line.split(" ", 3);
            try {
                switch (parts[0]) {
                    case "tap":
                        driver.tap(line.substring(4).trim());
                        break;
                    case "longtap":
                        driver.longTap(line.substring(8).trim());
                        break;
                    case "scroll":
                        driver.scroll(line.substring(6).trim());
                        break;
                    case "scan":
                        driver.scan(line.substring(4).trim());
                        break;
                    case "draw":
                        driver.draw(line.substring(4).trim());
                        break;
                    case "type":
                        driver.type(parts[1], parts.length > 2 ? parts[2] : "");
                        break;
                    case "launch":
                        driver.launch();
                        break;
                    case "back":
                        driver.back();
                        break;
                    case "screen":
                        driver.settle();
                        break;
                    default:
                        System.out.println("commands: tap|longtap|scroll <text or id>[#n], type <id>[#n] <text>, scan <code>, draw <cells 0-8>, back, launch, screen");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            show(driver);
        }
        driver.stop();
    }

    private static void show(AppDriver driver) {
        System.out.print(driver.describe());
        driver.screenshot("target/screen.png");
        System.out.flush();
    }
}
