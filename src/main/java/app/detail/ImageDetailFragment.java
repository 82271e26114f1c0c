/*
 * Fragment that displays one media item's image with pinch zoom, and for items of type 1 shows a
 * play button that starts PlayVideoActvity. newInstance stores the item in the arguments bundle
 * and onCreate reads it back. onCreateView inflates the views and attaches the zoom helper.
 * onActivityCreated loads the bitmap, and whether it comes back at once or later through the
 * loader's callback, it ends in showBitmap.
 */
package app.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltalia.bell.activity.PlayVideoActvity;
import com.taltalia.bell.entity.MediaItem;
import com.taltalia.bell.utils.ImageLoader;
import com.taltalia.bell.utils.ImageUtils;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.widget.photoview.PhotoViewAttacher;
import com.qvis.iaccess.R;

public class ImageDetailFragment extends Fragment implements View.OnClickListener{

	private int		mediaType;
	private MediaItem         item;
	private PhotoViewAttacher photoViewAttacher;
	private ImageView playButton,imageView;
	View rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A non-null return is shown at once; the callback covers a bitmap that arrives later, and
		// it skips display if the image view is not set.
		Bitmap bitmap = ImageLoader.getInstance(getActivity().getApplicationContext()).load(item.getType(), item.getPath(), null, new ImageLoader.ImageLoadCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String link) {
				if(bitmap != null) {
					if(imageView != null) {
						showBitmap(bitmap, imageView);
					}
				}
			}

		});
		if(bitmap!=null){
			showBitmap(bitmap, imageView);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == playButton) {
			Logger.info("进入文件播放");
			Intent intent = new Intent(getActivity(), PlayVideoActvity.class);
			// The hosting activity must contain tv_indicator, or this line throws a
			// NullPointerException; its text is forwarded as "num".
			TextView tvIndicator = (TextView)getActivity().findViewById(R.id.tv_indicator);
			String string = tvIndicator.getText().toString();
			intent.putExtra("path",item.getPath());
			intent.putExtra("num",string);
			intent.putExtra("height",imageView.getHeight());
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The item must be supplied through newInstance; without arguments it is null and the next
		// line throws.
		item=(MediaItem)(getArguments() != null ? getArguments().getSerializable("item") : null);
		mediaType = item.getType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.image_detail_fragment,container, false);

		playButton = (ImageView) rootView.findViewById(R.id.iv_video_bg);
		imageView = (ImageView) rootView.findViewById(R.id.image);
		playButton.setOnClickListener(this);

		// This attacher is replaced by a new one on every showBitmap call.
		photoViewAttacher = new PhotoViewAttacher(imageView);
		photoViewAttacher.setScaleType(ScaleType.FIT_CENTER);		
		return rootView;
	}
	
	public static ImageDetailFragment newInstance(MediaItem item) {
		final ImageDetailFragment fragment = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putSerializable("item", item);
		fragment.setArguments(args);

		return fragment;
	}

	public void showBitmap(Bitmap bitmap, ImageView imageView) {
		ImageUtils.display(imageView, bitmap,false);
		//类型1为视频,显示播放按钮
		if (mediaType == 1) {
			playButton.setVisibility(View.VISIBLE);
			playButton.setOnClickListener(this);
		} else if (mediaType == 0) {
			// Types other than 0 and 1 leave the button's visibility as the layout set it.
			playButton.setVisibility(View.GONE);
		}
		// Rebuilt after each bitmap is displayed, always on the field imageView rather than the
		// parameter.
		photoViewAttacher = new PhotoViewAttacher(this.imageView);
		photoViewAttacher.setScaleType(ScaleType.FIT_CENTER);
		if (mediaType == 1) {
			// Type 1 items are shown without zoom.
			photoViewAttacher.disableZoom();
		}
	}
}
