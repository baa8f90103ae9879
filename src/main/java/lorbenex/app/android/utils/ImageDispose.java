/*
 * Static helpers that move an image between forms (input stream, byte array, decoded Bitmap,
 * Drawable and file) and that scale it, crop it to a centred square, or write it as a PNG to
 * external storage. The methods share no state and do not call each other. They chain naturally:
 * readStream output can go to getPicFromBytes, and Bitmap2Bytes output can go to getFileFromBytes.
 */
package lorbenex.app.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageDispose {

	/**
	 * 将图片流转换为字节
	 * 
	 * @param inputStream 图片流
	 * @return 字节数组
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		// Reads in 1024-byte chunks until read returns -1. On normal return it closes the caller's
		// input stream, so the stream cannot be reused afterwards.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inputStream.close();
		return data;
	}

	/**
	 * 将字节转换为图片
	 * 
	 * @param bytes
	 * @param opts
	 * @return
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// Null bytes return null without decoding. Null opts falls back to default decode options.
		// BitmapFactory itself returns null when the bytes are not a decodable image.
		if (bytes != null)
			if (opts != null)
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			else
				return BitmapFactory.decodeByteArray(bytes, 0,
						bytes.length);
		 
		return null;
	}

	/**
	 * 将图片缩放到指定大小
	 * 
	 * @param bmp
	 * @param zoomw
	 * @param zoomh
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap bmp, int zoomw, int zoomh) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Matrix matrix = new Matrix();
		// The scale factors are target-to-source ratios. For example, 200x100 scaled to 100x100
		// gives 0.5 and 1.0. The float cast avoids integer division, which would give 0 here.
		float scalewidth = ((float) zoomw / w);
		float scaleheight = ((float) zoomh / h);
		matrix.postScale(scalewidth, scaleheight);
		// The true flag turns on filtering, which smooths the resampled pixels.
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
		return newbmp;
	}

	/**
	 * 裁剪方形图片
	 * @param bitmap
	 * @return
	 */
	public static Bitmap ImageCrop(Bitmap bitmap) {  
		int w = bitmap.getWidth(); // 得到图片的宽，高  
		int h = bitmap.getHeight();  

		// Takes the centred square of the shorter side. For example, 300x200 gives retX 50, retY 0
		// and side 200. A square input gives offsets of 0 and the full size.
		int retX = w > h ? (w - h) / 2 : 0;//基于原图，取正方形左上角x坐标  
		int retY = w > h ? 0 : (h - w) / 2;  

		int wh = w > h ? h : w;// 裁切后所取的正方形区域边长  

		return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);  
	}  

	/**
	 * 将Bitmap转换为Byte
	 * @param bitmap
	 * @return
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * 将Bytes流转换为File到本地存储
	 * @param b
	 * @param outputFile
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			// Errors are printed, not thrown. The returned File is built before writing, so it is
			// returned even when the write fails.
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the buffered stream flushes its pending bytes and closes the underlying
			// FileOutputStream.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}
	/**
	 * 将Bitmap转换为Drawable
	 * 
	 * @param bitmap
	 * @return Drawable
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}
	
	/**
	 * 将Bitmap存入SD卡
	 * @param bmp
	 * @param picName
	 * @return
	 * @throws IOException
	 */
	 public static String saveMyBitmap(Bitmap bmp,String picName) throws IOException {  
		 
			// Returns the absolute path on success. Returns an empty string when storage is not
			// mounted or the file cannot be opened. An existing file with the same name is
			// truncated and rewritten. An IOException from createNewFile reaches the caller.
			String state = Environment.getExternalStorageState();  
			if(state.equals(Environment.MEDIA_MOUNTED)){  
				String tempPath= Environment.getExternalStorageDirectory() + "/";
				File tempFile = new File(tempPath,picName);  
				tempFile.createNewFile();
				// picName is reassigned to the full path, which is the value returned on success.
				picName = tempPath + picName;
				FileOutputStream fOut = null;  
				try {  
					fOut = new FileOutputStream(tempFile);  
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);  

				} catch (FileNotFoundException e) {  
					e.printStackTrace();  
					return "";
				}  
				// Flush and close failures are only logged, and the path is still returned.
				try {  
					fOut.flush();  
				} catch (IOException e) {  
					e.printStackTrace();  

				}  
				try {  
					fOut.close();  
				} catch (IOException e) {  
					e.printStackTrace();

				}  
				return picName;
			}else{
				return "";
			}
	 	}
	 
}
