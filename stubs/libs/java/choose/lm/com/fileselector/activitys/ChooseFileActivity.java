// Stand-in for the file selector's ChooseFileActivity: lists the files of the device's storage (its top
// folders and Download, Documents), one or several picked, returned as FILELISTDATA (FileInfo list).
package choose.lm.com.fileselector.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import choose.lm.com.fileselector.model.FileInfo;

public class ChooseFileActivity extends Activity {
    public static final String FILELISTDATA = "file_list_data";
    private static final String MULTIPLE = "multiple";

    private final List<File> files = new ArrayList<File>();
    private ListView list;

    public static Intent newIntent(Context context, boolean multiple) {
        return new Intent(context, ChooseFileActivity.class).putExtra(MULTIPLE, multiple);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<FileInfo> picked = new ArrayList<FileInfo>();
                for (int i = 0; i < files.size(); i++) {
                    if (list.isItemChecked(i)) picked.add(new FileInfo(files.get(i).getName(), files.get(i).getAbsolutePath()));
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(FILELISTDATA, picked));
                finish();
            }
        });
        root.addView(ok);
        list = new ListView(this);
        boolean multiple = getIntent().getBooleanExtra(MULTIPLE, false);
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        File top = Environment.getExternalStorageDirectory();
        add(top);
        add(new File(top, Environment.DIRECTORY_DOWNLOADS));
        add(new File(top, Environment.DIRECTORY_DOCUMENTS));
        List<String> names = new ArrayList<String>();
        for (File f : files) names.add(f.getName());
        list.setAdapter(new ArrayAdapter<String>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
    }

    private void add(File dir) {
        File[] in = dir == null ? null : dir.listFiles();
        if (in == null) return;
        for (File f : in) {
            if (f.isFile()) files.add(f);
        }
    }
}
