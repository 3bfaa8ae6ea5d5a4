/*
 * Toggle button whose configure call gives it the shared menu height, width, text colour and
 * background, margins above and below only, an icon above the label at its intrinsic size, and the
 * given id.
 */
package br.gov.pr.detran.vistoria.widgets.button.toggle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import br.gov.pr.detran.vistoria.R;

public class VistoriaToggleButton extends ToggleButton {

	
	public VistoriaToggleButton(Context context) {
		super(context);		
	}

	public VistoriaToggleButton(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	public VistoriaToggleButton(Context context, AttributeSet attrSet, int defStyle) {
		super(context, attrSet, defStyle);		
	}

	public ToggleButton configure(final int id, final int iconId, String label) {
		
		ColorStateList csList = getContext().getResources().getColorStateList(R.color.toggle_color);
		
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		// Left and right margins stay 0, unlike the menu button, which uses one margin on all four
		// sides.
		params.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.action_menu_top_padding), 0, getContext().getResources().getDimensionPixelSize(R.dimen.action_menu_bottom_padding));
		setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.menu_button_height));
		setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.menu_button_width));
		setLayoutParams(params);
		setTextColor(csList);
		setBackgroundResource(R.drawable.bg_button);
		setId(id);
		// Only id 0 starts checked; any other id starts unchecked.
		setChecked(id == 0 ? true : false);
		setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);			
		setText(label);		
		// Using one label for both states keeps the text unchanged when the checked state flips.
		setTextOn(label);
		setTextOff(label);		
				
		return this;
	}

	
}
