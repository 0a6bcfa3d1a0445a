/*
 * Shows a list of Emotion objects as grid cells, each inflated from one layout with an image and a
 * text view and recycled through a view holder stored in the cell's tag. For each cell it decodes
 * the emotion's raw bytes into a bitmap. The bitmap is stored by the emotion's key through a_2, so
 * that later calls reuse the stored result instead of decoding again. On every cell request it
 * also resets the grid's vertical spacing from the grid's current height.
 */
package cn.taltatra.mycar.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.nicevideoplayer.PlayerUtils;

import java.util.List;

import org.aisen.android.component.bitmaploader.a_2;
import org.aisen.android.component.bitmaploader.core.h;

public class EmotionAdapter extends BaseAdapter{
	private List<Emotion> emtions;
	private Context context;
	private GridView gridView;

	public EmotionAdapter(List<Emotion> emtions, Context context, GridView gridView) {
		super();
		this.emtions = emtions;
		this.context = context;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return emtions.size();
	}

	@Override
	public Object getItem(int position) {
		return emtions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmotionViewHolder holder = null;
		// A new cell gets its holder attached as the tag. A recycled cell already carries one, so
		// findViewById runs once per inflated view.
		if (convertView == null) {
			holder = new EmotionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_emoji_face_image, null);
			holder.image = (ImageView) convertView.findViewById(R.id.face_img);
			holder.text = (TextView) convertView.findViewById(R.id.face_text);
			convertView.setTag(holder);
		} else {
			holder = (EmotionViewHolder) convertView.getTag();
		}
		// The spacing is one fifth of the grid height left after taking off 144 dp. For example, a
		// 1000 px grid at 2 px per dp gives (1000 - 288) / 5 = 142 px. A height of zero or less,
		// such as before layout, leaves the spacing unchanged.
		final int viewHeight = gridView.getHeight() - PlayerUtils.dp2px(context,
				144.0F);
		if (viewHeight > 0) {
			final int spacing = viewHeight / 5;
			gridView.setVerticalSpacing(spacing);
		}
		Emotion e = emtions.get(position);
		if (e != null) {
			// The two-argument c call is asked with the emotion's key. When its result is not
			// null, a() supplies the bitmap. When it is null, the bytes are decoded and passed
			// with the key to the three-argument c.
			h bitmap = a_2.a().c().c(e.getKey(), null);
			if(bitmap != null)
				holder.image.setImageBitmap(bitmap.a());
			else {
				Bitmap decoded = BitmapFactory.decodeByteArray(e.getData(), 0, e.getData().length);
				a_2.a().c().c(e.getKey(), null, new h(decoded, e.getKey()));
				holder.image.setImageBitmap(decoded);
			}
		}
		return convertView;
	}

	class EmotionViewHolder {
		ImageView image;
		TextView text;
	}
}
