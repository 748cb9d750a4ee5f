// Stand-in for the file selector's FileInfo: a picked file's name and path.
package choose.lm.com.fileselector.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable {
    private final String file_name;
    private final String file_path;

    public FileInfo(String fileName, String filePath) {
        file_name = fileName;
        file_path = filePath;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file_name);
        dest.writeString(file_path);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in.readString(), in.readString());
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
