package com.garvazo.im.data;

/**
 * Public reply fields with no validation.
 */
public class FileUploadRsp 
{
	public String destId;						//目标编号
	public String fileName;						//文件名
	public int result;							//结果
	public String errorInfo;					//错误信息
	/**
	 * startPos and length are int, unlike the long totalLength.
	 */
	public int startPos;						//文件起始位置
	public int length;							//长度
	public long totalLength;					//文件总长度
	public String sessionId;					//Session编号
}
