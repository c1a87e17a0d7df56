/*
 * Describes one folder by its name and the list of file paths in it, and can be passed between
 * Android components as a Parcelable. The first path serves as the folder's thumbnail, both as a
 * path and as a file Uri, and size counts the paths. writeToParcel writes the name and then the
 * list, and CREATOR reads them back in that same order, so the two must change together.
 */
package com.mitalin.activity.model;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ParcelCreator")
public class FolderTraversal implements Parcelable {

    public String name;

    public ArrayList<String> files = new ArrayList<>();

    public FolderTraversal() {
    }

    public FolderTraversal(String name) {
        this.name = name;
    }

    /**
     * An empty folder gives null here rather than an index error.
     */
    public String getThumbPath() {
        return files.size() > 0 ? files.get(0) : null;
    }

    public Uri getThumbUri() {
        return files.size() > 0 ? Uri.fromFile(new File(files.get(0))) : null;
    }

    /**
     * 文件夹中图片张数
     * @return
     */
    public int size() {
        return files.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeList(files);
    }

    public static final Parcelable.Creator<FolderTraversal> CREATOR = new Creator<FolderTraversal>() {
        @Override
        public FolderTraversal[] newArray(int size) {
            return null;
        }

        @Override
        public FolderTraversal createFromParcel(Parcel source) {

            // Fields must be read in the order writeToParcel wrote them: name first, then files.
            FolderTraversal temp = new FolderTraversal();
            temp.name = source.readString();
            temp.files = source.readArrayList(FolderTraversal.class
                    .getClassLoader());

            return temp;

        }
    };
}
