package br.gov.pr.detran.vistoria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import br.gov.pr.detran.vistoria.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void abreTelaDeLoginComVersao() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertNotNull(activity.findViewById(R.id.usuarioEditText));
		assertNotNull(activity.findViewById(R.id.senhaEditText));
		assertEquals("Versão 2.1.0", ((TextView) activity.findViewById(R.id.versaoTextView)).getText().toString());
	}
}
