package com.dradavan.newlynx.util.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.net.CloudImageProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;

/**
 * A cloud file's thumbnail, fetched by its file id through CloudImageProtocol on the loader's
 * worker thread. The file id is both the cache key and the view tag.
 */
public class CloudFileImage extends CommonImageLoader.IImage {

	public CloudFileImage(ImageView image, String fileId) {
		super(image, fileId);
	}

	@Override
	public void setDefaultImage() {
		mImageView.setImageResource(R.drawable.album_default_pic);
	}

	/**
	 * A failed request or bytes that do not decode give null, so the default image stays.
	 */
	@Override
	public Bitmap miniThumbBitmap() {
		final byte[][] data = new byte[1][];
		ProtocolManager.invokeSync(new CloudImageProtocol(mData, new ProtocolObserver<byte[]>() {
			@Override
			public void onPostExecute(ProtocolObservable sender, byte[] response, ResultInfo result) {
				if (result.getCode() == ResultCode.SUCCESS) {
					data[0] = response;
				}
			}
		}));
		if (data[0] == null || data[0].length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
	}
}
