package br.gov.pr.detran.vistoria.widgets.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText usado nos layouts do app (campo do lacre).
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
