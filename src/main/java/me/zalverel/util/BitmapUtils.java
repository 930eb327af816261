/*
 * Produces a small, upright PNG copy of an image file. saveBitmapAsFile decodes the image
 * downsampled, reads its EXIF orientation tag, rotates the pixels by that angle, encodes the
 * result as PNG and writes the bytes to the target path. readExifRotation, rotateBitmapByAngle and
 * decodeSampledBitmap can also be called on their own. Failures are printed with printStackTrace
 * rather than thrown.
 */
package me.zalverel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 通过路径获得图片，按exif方向旋转后保存到文件中
	 *
	 * @param path 路径
	 * @param fileName 保存文件的路径
	 * @return 保存以后的文件
	 */
	public static File saveBitmapAsFile(String path, String fileName) {
		Bitmap bitmap = decodeSampledBitmap(path);
		Bitmap bm = rotateBitmapByExif(path, bitmap);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] buffer = baos.toByteArray();

		try {
			File file = writeBytesToFile(buffer, fileName);
			return file;
		} catch (Exception e) {
			e.printStackTrace();

		} finally{
			// Recycling waits until the PNG bytes are already in buffer. With an angle of 0,
			// createBitmap may return the source bitmap itself, so bm and bitmap can be one
			// object; the isRecycled check stops it from being recycled twice.
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		return null;
	}

	private static Bitmap rotateBitmapByExif(String absolutePath, Bitmap origin) {
		return rotateBitmapByAngle(readExifRotation(absolutePath), origin);
	}

	public static Bitmap rotateBitmapByAngle(int degrees, Bitmap origin) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		System.out.println("angle2=" + degrees);
		// For 90 or 270 degrees the output's width and height swap, e.g. 200x120 becomes 120x200;
		// filter=true smooths the resampled pixels.
		Bitmap bmp = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
		return bmp;
	}

	public static int readExifRotation(String imagePath){
		int degrees=0;
		try {
			// 读取照片exif信息
			ExifInterface exif = new ExifInterface(imagePath);
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation tags give an angle; normal, missing or mirrored
			// orientations and unreadable files all leave 0.
			switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degrees = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degrees;
	}
	/**
	 * 创建一个文件，并把字节码流写入
	 */
	public static File writeBytesToFile(byte[] bfile,
										String fileName) {
		File file = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		try {
			file = new File(fileName);
			// Creates or truncates the file; closing bos also closes fos. Because exceptions are
			// only printed, the File is returned even when writing failed.
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bfile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	public static Bitmap decodeSampledBitmap(String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight without allocating pixels; the real
		// decode runs after inSampleSize is set.
		op.inJustDecodeBounds = true;
		op.inDither = false;
		op.inPurgeable = true;// 这两个选项要一起使用
		op.inInputShareable = true;
		Bitmap bmp = BitmapFactory.decodeFile(path, op);
		int wRatio = 1;
		int hRatio = 1;
		int ratio = 1;
		int maxSize = 200;
		// The smaller of the two rounded ratios is used so the shorter side stays near 200: a
		// 1000x600 image gives wRatio 5 and hRatio 3, so ratio 3. Images no larger than 200 on
		// both sides decode at full size.
		if (op.outHeight > maxSize || op.outWidth > maxSize) {
			hRatio = Math.round(op.outHeight / (float) maxSize);
			wRatio = Math.round(op.outWidth / (float) maxSize);
			ratio = Math.min(hRatio, wRatio);
		}
		LogUtil.log("scale", "scal =" + ratio);

		op.inJustDecodeBounds = false;
		op.inSampleSize = ratio;
		bmp = BitmapFactory.decodeFile(path, op).copy(Bitmap.Config.ARGB_8888,
				false);
		return bmp;
	}
}
