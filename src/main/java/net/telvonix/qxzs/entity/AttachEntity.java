/*
 * Carries one attachment and can turn it into the FileEntity that file lists use. It can travel as
 * Serializable or through a Parcel. The parcel form writes every field as one string array in a
 * fixed order, and CREATOR reads the array back by position.
 */
package net.telvonix.qxzs.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An attachment of a record as getAttachList and the detail replies list it (fileno set), or a
 * local file picked for upload (filepath set, fileno empty).
 */
public class AttachEntity implements Serializable, Parcelable {
    /**
     * The parcel code and toFileEntity read and write these public fields directly, as the
     * accessors do.
     */
    public String fileno;
    public String filename;
    public String fileext;
    public String filesize;
    public String uploadtime;
    public String modifytime;
    public String ownerid;
    public String ownername;
    public String iscopy;
    public String filetype;
    public String filepath;

    public AttachEntity() {
    }

    public String getFileno() {
        return fileno;
    }

    public void setFileno(String fileno) {
        this.fileno = fileno;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    /**
     * Copies nine fields; iscopy and filepath are not carried over, and the copy's check keeps its
     * default "0".
     */
    public FileEntity toFileEntity() {
        FileEntity f = new FileEntity();
        f.fileno = fileno;
        f.filename = filename;
        f.fileext = fileext;
        f.filesize = filesize;
        f.uploadtime = uploadtime;
        f.modifytime = modifytime;
        f.filetype = filetype;
        f.ownerid = ownerid;
        f.ownername = ownername;
        return f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of this array is the contract with createFromParcel: a field added or moved
        // here must take the same index there.
        dest.writeStringArray(new String[]{fileno, filename, fileext, filesize, uploadtime, modifytime, ownerid,
                ownername, iscopy, filetype, filepath});
    }

    public static final Creator<AttachEntity> CREATOR = new Creator<AttachEntity>() {
        @Override
        public AttachEntity createFromParcel(Parcel in) {
            // Indexes 0 to 10 follow the write order in writeToParcel; an array shorter than
            // eleven would throw ArrayIndexOutOfBoundsException.
            String[] s = in.createStringArray();
            AttachEntity a = new AttachEntity();
            a.fileno = s[0];
            a.filename = s[1];
            a.fileext = s[2];
            a.filesize = s[3];
            a.uploadtime = s[4];
            a.modifytime = s[5];
            a.ownerid = s[6];
            a.ownername = s[7];
            a.iscopy = s[8];
            a.filetype = s[9];
            a.filepath = s[10];
            return a;
        }

        @Override
        public AttachEntity[] newArray(int size) {
            // The array form that Parcel helpers use for typed arrays of this class.
            return new AttachEntity[size];
        }
    };
}
