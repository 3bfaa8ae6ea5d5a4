/*
 * Menu button whose configure call applies the shared menu size, margins, text colour and
 * background, sets the label, and attaches an icon scaled to 60% of the button.
 * VistoriaMenuBuilder inflates it and calls configure once per item. The icon is set later through
 * post, so it appears only after the queued runnable runs, while the text is set at once.
 */
package br.gov.pr.detran.vistoria.widgets.button.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RadioGroup;

import br.gov.pr.detran.vistoria.R;

public class VistoriaMenuButton extends Button {


	public VistoriaMenuButton(Context context) {
		super(context);		
	}

	public VistoriaMenuButton(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	public VistoriaMenuButton(Context context, AttributeSet attrSet, int defStyle) {
		super(context, attrSet, defStyle);		
	}

	public Button configure(final int iconId, String label) {

		ColorStateList csList = getResources().getColorStateList(R.color.toggle_color);

		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		int margin = getResources().getDimensionPixelSize(R.dimen.action_menu_padding);
		params.setMargins(margin, margin, margin, margin);
		setHeight(getResources().getDimensionPixelSize(R.dimen.menu_button_height));
		setWidth(getResources().getDimensionPixelSize(R.dimen.menu_button_width));
		setLayoutParams(params);
		setTextColor(csList);
		setBackgroundResource(R.drawable.bg_button);

		final float ratio = 0.6f; //60%

		// With a 100 x 80 px button the icon is bounded to 60 x 48 px; the int cast drops any
		// fraction.
		final int scaledWidth = (int) (getResources().getDimensionPixelSize(R.dimen.menu_button_width) * ratio);
		final int scaledHeight = (int) (getResources().getDimensionPixelSize(R.dimen.menu_button_height) * ratio);

		final VistoriaMenuButton button = this;

		// setCompoundDrawables takes the drawable's own bounds rather than its intrinsic size,
		// which is why the bounds are set first; the icon goes above the text.
		post(new Runnable() {

			@Override
			public void run() {

				Drawable image  = button.getResources().getDrawable(iconId);
				image.setBounds(0, 0, scaledWidth, scaledHeight);
				button.setCompoundDrawables(null, image, null, null);

			}

		});



		setText(label);
		return this;
	}

}
