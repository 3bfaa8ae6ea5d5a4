/*
 * Checks the transmission list screen. Inspections saved for user 3 with given inspection and
 * package states are listed, filtered through the search field, refreshed and opened in a detail
 * dialog. A second test checks that a broadcast from the service shows its message once as a
 * toast. salvar creates each fixture through Apoio.novaVistoria and then sets both states through
 * VistoriaController. Row counts subtract the header and footer views from the adapter count, so
 * only data rows are counted.
 */
package br.gov.pr.detran.vistoria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.Apoio;
import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.lists.items.ItemVistoria;
import br.gov.pr.detran.vistoria.services.ServiceConstants;
import br.gov.pr.detran.vistoria.services.VistoriaBroadcastNotifier;
import br.gov.pr.detran.vistoria.widgets.pull2refresh.RefreshableListView;

@RunWith(RobolectricTestRunner.class)
public class TransmissaoVistoriasActivityTest {

	@Before
	public void preparar() {
		Apoio.reiniciar();
		Apoio.logar(3, "fiscal");
	}

	@Test
	public void listaFiltraEDetalhaAsVistoriasDoUsuario() throws Exception {
		// Of these three, the INICIADO one is the one left off the list, which shows 2 rows.
		salvar("ABC1234", SituacaoVistoria.AGUARDANDO_TRANSMISSAO, SituacaoPacote.FALHA_ENVIO);
		salvar("XYZ9876", SituacaoVistoria.AGUARDANDO_ANALISE, SituacaoPacote.ENVIADO);
		salvar("INI0001", SituacaoVistoria.INICIADO, SituacaoPacote.INICIADO);

		MenuVistoriaActivity menu = Robolectric.buildActivity(MenuVistoriaActivity.class).setup().get();
		((ViewGroup) menu.findViewById(R.id.logoffButton).getParent()).getChildAt(1).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		TransmissaoVistoriasActivity tela = Robolectric.buildActivity(TransmissaoVistoriasActivity.class, intent).setup().get();
		ListView lista = (ListView) tela.findViewById(R.id.vistoriasListView);
		assertEquals(2, lista.getAdapter().getCount() - lista.getHeaderViewsCount() - lista.getFooterViewsCount());

		AutoCompleteTextView busca = (AutoCompleteTextView) tela.findViewById(
				tela.getResources().getIdentifier("android:id/search_src_text", null, null));
		busca.setText("xyz");
		// Lower-case "xyz" matches XYZ9876, so the filter ignores case; the count is polled until
		// it settles.
		Apoio.aguardar(() -> lista.getAdapter().getCount() - lista.getHeaderViewsCount() - lista.getFooterViewsCount() == 1);

		salvar("XYZ5555", SituacaoVistoria.APROVADO, SituacaoPacote.ENVIADO);
		((RefreshableListView) lista).startUpdateImmediate();
		// The refresh must show both XYZ inspections, so the active filter also applies to
		// reloaded data.
		Apoio.aguardar(() -> lista.getAdapter().getCount() - lista.getHeaderViewsCount() - lista.getFooterViewsCount() == 2);

		// Rows start after the headers, and the loop looks for XYZ9876 without relying on order;
		// it would run past the end if that plate were missing.
		int posicao = lista.getHeaderViewsCount();
		while (!"XYZ9876".equals(((ItemVistoria) lista.getItemAtPosition(posicao)).getIdentificacaoVeiculo())) {
			posicao++;
		}
		shadowOf(lista).performItemClick(posicao);
		AlertDialog detalhe = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(detalhe.isShowing());
		assertEquals("XYZ9876", ((TextView) detalhe.findViewById(R.id.identificacaoVeiculoDetalheTextview)).getText().toString());
		// For an inspection awaiting analysis, the detail dialog shows this message.
		assertEquals("Aguardando revisão pelo responsável...",
				((TextView) detalhe.findViewById(R.id.motivoDetalheTextview)).getText().toString());
	}

	@Test
	public void avisoDoServicoApareceUmaVez() {
		Robolectric.buildActivity(TransmissaoVistoriasActivity.class).setup();

		new VistoriaBroadcastNotifier(RuntimeEnvironment.getApplication())
				.broadcastIntentWithState(ServiceConstants.STATUS.FALHA, "Sem conectividade.");
		// The receiver runs on the main looper, so the looper is idled before the toast is
		// counted.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Falha: Sem conectividade.", ShadowToast.getTextOfLatestToast());
	}

	private static void salvar(String placa, SituacaoVistoria situacao, SituacaoPacote situacaoPacote) {
		VistoriaController controller = new VistoriaController(RuntimeEnvironment.getApplication());
		// Code 3 matches the logged-in user, so the screen lists these fixtures.
		Long id = Apoio.novaVistoria(3, placa, System.currentTimeMillis(), ServicoMotivoVistoria.MP01).getIdVistoria();
		controller.atualizarSituacaoVistoria(id, situacao);
		controller.atualizarSituacaoPacoteVistoria(id, situacaoPacote);
	}
}
