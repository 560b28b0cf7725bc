/*
 * Lets a file entry travel between Android components as a Parcelable, writing and reading four of
 * its fields.
 */
package com.garvazo.im.data;

import android.os.Parcel;
import android.os.Parcelable;

/*------------------------------------------------------------------------
*  文件信息类，包括文件的路径，名称，图片id
*  -------------------------------------------------------------------------
*/
public class FileDataInfo implements Parcelable {
    public String title;
    public String path;//文件全路径
    public int imageId;//图片id
    public boolean isChecked = false;//复选框选中状态
    public long size = 0;//文件大小
    public boolean isDirectory ;//该File对象代表的文件是否是一个目录

	@Override
	public int describeContents() 
	{
		return 0 ;
	}

	/**
	 * Writes title, path, imageId and size in that order, and createFromParcel reads them back in
	 * the same order. isChecked and isDirectory are not written, so a copy rebuilt from a Parcel
	 * has both set to false.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(title);
		out.writeString(path);
		out.writeInt(imageId) ;
		out.writeLong(size);
	}

	//实现Parcelable协议的定义类静态成员CREATOR，否则出错
	public static final Parcelable.Creator<FileDataInfo> CREATOR =  new Parcelable.Creator<FileDataInfo>()
	{

		@Override
		public FileDataInfo createFromParcel(Parcel in)
		{
			FileDataInfo fileInfo = new FileDataInfo();
			fileInfo.title = in.readString() ;
			fileInfo.path = in.readString() ;
			fileInfo.imageId =in.readInt() ;
			fileInfo.size = in.readLong() ;
			return fileInfo;
		}

		@Override
		public FileDataInfo[] newArray(int size) {
			return new FileDataInfo[size];
		}


	};

}
