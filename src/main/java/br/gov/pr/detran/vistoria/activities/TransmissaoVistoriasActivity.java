/*
 * Lists the device's stored inspections, lets the user filter them and pull to reload them, and
 * shows each one's details in a dialog. The screen is built in onPostCreate: configurarTela
 * creates the adapter, dialog and listeners, and carregarListaVistorias then fills the adapter
 * from the controller. Each resume either asks the already running VistoriaEletronicaService to
 * send inspections or starts it with a register-user operation. The pull-to-refresh task, the
 * options menu and the first load all go through the same listing call.
 */
package br.gov.pr.detran.vistoria.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.lists.adapters.VistoriaListViewAdapter;
import br.gov.pr.detran.vistoria.lists.items.ItemVistoria;
import br.gov.pr.detran.vistoria.services.ServiceConstants;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.util.StringUtils;
import br.gov.pr.detran.vistoria.widgets.pull2refresh.RefreshableListView;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams")
public class TransmissaoVistoriasActivity extends VistoriaAbstractActivity {

	private RefreshableListView list;
	private VistoriaListViewAdapter adapter;
	private ImageButton voltarTransmissaoVistoriaButton;
	private AutoCompleteTextView searchTextview;
	private AlertDialog infoVistoriaDialog;
	private LinearLayout infoVistoriaLayout;
	private FrameLayout transmissaoVistoriasFrameLayout;
	private Display display;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_transmissao_vistoria);
		
		// Runs on every creation, before onResume decides whether the service is already running.
		VistoriaEletronicaService.liberarExecucao();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// When the service is not running, it is started with the REGISTRAR_USUARIO operation and
		// the locally stored user code, instead of being asked to send inspections.
		if (VistoriaEletronicaService.isRunning()) {			
			VistoriaEletronicaService.enviarVistorias();
		} else {
			LoginController controller = new LoginController(this);			
			int codUsuario = controller.obterCodigoUsuarioLocal();
			
			Intent serviceIntent = new Intent(this, VistoriaEletronicaService.class);			
			serviceIntent.putExtra("SERVICE_OP", ServiceConstants.OPERACOES.REGISTRAR_USUARIO);
			serviceIntent.putExtra("COD_USUARIO", codUsuario);
			
			startService(serviceIntent);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The adapter is created inside configurarTela, so it has to run before
		// carregarListaVistorias, which writes into that adapter.
		configurarTela();
		carregarListaVistorias();
	}
	
	/**
	 * Método que trata o evento de clique para o botão "voltar".
	 * @param v a view clicada.
	 */
	public void onClickVoltar(final View v) {
		finish();
	}
	
	/**
	 * Configura a tela. Este método é chamado novamente quando é efetuada uma mudança de orientação na tela.
	 */
	private void configurarTela() {
		final SearchView searchView = (SearchView) findViewById(R.id.vistoriaSearchView);
		
		// The detail layout and dialog are built once per configurarTela call and reused for every
		// item click; each click only rewrites the text views.
		infoVistoriaLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_vistoria, null);
		infoVistoriaDialog = new AlertDialog.Builder(this)
				.setTitle("Detalhes da Vistoria")
				.setInverseBackgroundForced(false)
				.setIcon(R.drawable.ic_dialog_info)
				.setView(infoVistoriaLayout)
				.setNeutralButton(R.string.dialog_alerta_fechar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		
		voltarTransmissaoVistoriaButton = (ImageButton) findViewById(R.id.voltarTransmissaoVistoriaButton);
		display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		transmissaoVistoriasFrameLayout = (FrameLayout) findViewById(R.id.transmissaoVistoriasFrameLayout);
		transmissaoVistoriasFrameLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			// Holds the rotation seen at the previous layout change and starts at 0, so the first
			// event compares against rotation 0.
			protected int lastRotation;

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// The back button is hidden only when the frame got shorter while the rotation
				// stayed the same. For example, a bottom edge moving from 1200 to 700 at the same
				// rotation hides it, and any growth or rotation change shows it again.
				voltarTransmissaoVistoriaButton.setVisibility((oldBottom > bottom && display.getRotation() == lastRotation)?ImageButton.INVISIBLE:ImageButton.VISIBLE);
				voltarTransmissaoVistoriaButton.postInvalidate();
				// The rotation is stored after the comparison, so the next event is judged against
				// this one.
				lastRotation = TransmissaoVistoriasActivity.this.display.getRotation();
				v.forceLayout();
			}
		});
		
		list = (RefreshableListView) findViewById(R.id.vistoriasListView);
		adapter = new VistoriaListViewAdapter(this); 
		list.setAdapter(adapter);
		// A downward pull reloads the list when the update starts, then waits 1.5 s in the
		// background step. The upward pull below only waits.
		list.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			
			@Override
			public void updateUI() {
				//Do Nothing
			}
			
			@Override
			public void updateBackground() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onUpdateStart() {
				Log.i("PullRefresh","Entrou no onUpdateTask");
				carregarListaVistorias();
			}
			
		});
		list.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {
			
			@Override
			public void updateUI() { 
				// Do Nothing
			}
			
			@Override
			public void updateBackground() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onUpdateStart() {
				// Do Nothing
			} 
			
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// List click positions are one ahead of adapter indices, so position 1 maps to the
				// adapter's first item.
				final ItemVistoria item = adapter.getItem(position - 1);
				
				final SimpleDateFormat formatterLong = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt","BR"));
				
				// With no package status the status text is empty, and motivo keeps the item's raw
				// reason unless a branch below replaces it.
				String situacao = item.getSituacaoPacote() != null ? item.getSituacaoPacote().getDescricao() : "";
				String motivo = item.getMotivo();
				// Only the three transmission-related states that have a package status are
				// handled here. Within them, only FALHA_ENVIO changes the text: CORROMPIDO shows
				// the Latin-1 converted reason as it is, and the others get a retry message with
				// that reason appended. AGUARDANDO_ANALISE gets a fixed message, and any other
				// state shows the raw reason.
				if ((SituacaoVistoria.AGUARDANDO_TRANSMISSAO.equals(item.getSituacaoVistoria()) || 
					 SituacaoVistoria.EM_TRANSMISSAO.equals(item.getSituacaoVistoria()) ||
					 SituacaoVistoria.CORROMPIDO.equals(item.getSituacaoVistoria())
					) && (
							item.getSituacaoPacote() != null
						)) {
					
					if (SituacaoPacote.FALHA_ENVIO.equals(item.getSituacaoPacote())) {						
						if (SituacaoVistoria.CORROMPIDO.equals(item.getSituacaoVistoria()) ||
							SituacaoVistoria.INCONSISTENTE.equals(item.getSituacaoVistoria())) {
							motivo = StringUtils.toLatin1(item.getMotivo());							
						} else {
							String motivoServer = StringUtils.toLatin1(item.getMotivo());
							motivo = "Não foi possível transmitir a vistoria. Uma nova tentativa será realizada automaticamente. Causa: " + motivoServer;
						}					
					}
				} else if (SituacaoVistoria.AGUARDANDO_ANALISE.equals(item.getSituacaoVistoria())) {					
					motivo = "Aguardando revisão pelo responsável...";
				}				
				
				((TextView) infoVistoriaLayout.findViewById(R.id.tipoIdentificacaoVeiculoDetalheTextview)).setText(item.getTipoIdentificacao().getDescricao());
				((TextView) infoVistoriaLayout.findViewById(R.id.identificacaoVeiculoDetalheTextview)).setText(item.getIdentificacaoVeiculo());
				((TextView) infoVistoriaLayout.findViewById(R.id.dataRealizacaoDetalheTextview)).setText(formatterLong.format(item.getDataRealizacao()));
				((TextView) infoVistoriaLayout.findViewById(R.id.tamanhoPacoteDetalheTextview)).setText(item.getTamanhoPacote());
				((TextView) infoVistoriaLayout.findViewById(R.id.situacaoVistoriaDetalheTextview)).setText(situacao);				
				((TextView) infoVistoriaLayout.findViewById(R.id.motivoDetalheTextview)).setText(motivo);
				
				infoVistoriaDialog.show();
				
				// Collapses the search view after the dialog opens.
				searchView.setIconified(true);
			}
		});
		
		// The text field inside the SearchView is looked up through the platform's internal
		// resource name. It is needed to set its size, hide the keyboard and watch typed text.
		final int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		searchTextview = (AutoCompleteTextView) searchView.findViewById(id);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchTextview.getWindowToken(), 0);
		
		searchTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.default_xlarge_text_size));
		searchTextview.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change filters the adapter with the trimmed field text, so "  ABC " and
				// "ABC" give the same filter.
				String filterText = searchTextview.getText().toString().trim();
				adapter.getFilter().filter(filterText);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
	}
	
	private void carregarListaVistorias() {
		// The Thread is used only as a Runnable posted to the UI thread, so the listing query runs
		// on the main thread. A ParseException leaves the adapter's current data in place and is
		// only printed.
		runOnUiThread(new Thread() {
			
			@Override
			public void run() {
				try {
					List<VistoriaPM> vistoriasPM = getController().listarVistorias(ServiceConstants.SITUACOES_LISTAGEM.PARA_LISTAGEM);
					adapter.loadData(vistoriasPM);
					adapter.notifyDataSetChanged();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every options menu item triggers an immediate refresh, and returning true marks the
		// selection as handled.
		list.startUpdateImmediate();
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees this screen's visible span.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}	

}
