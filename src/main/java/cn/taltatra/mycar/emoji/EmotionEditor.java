/*
 * Helpers for entering emotions in an EditText. applyEmotion either inserts an emotion's key at
 * the cursor or, for the [删除] key, deletes text. It uses endsWithEmotion so that a whole trailing
 * emotion token goes at once. filter, when set on the field, turns an inserted key that has
 * emotion data into an image span scaled to emotion_size.
 */
package cn.taltatra.mycar.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import cn.taltatra.mycar.R;

public class EmotionEditor {

	private Context context;
    public EmotionEditor(Context context) {
        this.context = context;
    }
    /**
     * 一些EditText设置表情方式
     */
	public InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			CharSequence ret = source;
			// An empty source is a deletion, and null keeps it as is; a source that is not a known
			// key is returned unchanged and so is accepted too.
			if("".equals(source)){
				return null;
			}else{
				byte[] data = EmojiBytesProvider.getEmotionData(source.toString());
				if (data != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					bitmap = org.aisen.android.common.a.b.a(bitmap, context.getResources().getDimensionPixelSize(R.dimen.emotion_size));
					SpannableString spannableString = new SpannableString(source.toString());
					ImageSpan span = new ImageSpan(context, bitmap);
					spannableString.setSpan(span, 0, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ret = spannableString;
				}
			}
			return ret;
		}
	};
	/**
	 *
	 * @param emotion 选择的表情
	 */
	public void applyEmotion(Emotion emotion, EditText et){
		Editable m_Editable = et.getEditableText();
		int index = et.getSelectionStart();
		if("[删除]".equals(emotion.getKey())){
			/**
			 * delete the selection, an emotion or the last character
			 */
			int end = et.getSelectionEnd();
			if (end > 0){
				// With no selection, text that ends before the cursor in a known token loses the
				// whole token: for ab[x] with the cursor at 5 and [x] known, characters 2 to 5 go.
				// Otherwise one character before the cursor is removed.
				if (end == index){
					if (endsWithEmotion(end,et)){
						String s = et.getText().toString().substring(0,end);
						et.getText().delete(s.lastIndexOf("["), end);
					}else{
						et.getText().delete(end-1, end);
					}
				}else{
					et.getText().delete(index, end);
				}
			}
		}else{//insert emotion string
			m_Editable.insert(index, emotion.getKey());
		}
	}
	public boolean endsWithEmotion(int length,EditText et){
		boolean flag = false;
		if (et == null){
			return flag;
		}
		String s = et.getText().toString().substring(0, length);
		if (s.length() >= 0 && s.endsWith("]")){
			int index = s.lastIndexOf("[");
			if (index >= 0){
				byte[] data = EmojiBytesProvider.getEmotionData(s.substring(index, s.length()));
				if (data != null){
					flag = true;
				}
			}
		}
		return flag;
	}
}
