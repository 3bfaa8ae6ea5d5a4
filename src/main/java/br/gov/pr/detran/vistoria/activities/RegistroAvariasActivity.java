/*
 * Lets the user mark which damage types (TipoAvaria) apply to the current inspection. The set
 * avariasMarcadas is filled from the inspection's saved damages. Each row's switch reads the set
 * and updates it, so marks survive filtering, which rebuilds the adapter from TipoAvaria.values()
 * on every query. Saving asks the controller to remove the inspection's damages, then saves one
 * AvariaPM for each marked type in enum order. It then replaces the inspection's list and shows
 * the total reported by the controller.
 */
package br.gov.pr.detran.vistoria.activities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.domains.pms.AvariaPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.TipoAvaria;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.lists.holders.ItemAvariaViewHolder;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.widgets.dialog.DialogCallback;

/**
 * Tela de registro das avarias da vistoria em andamento: cada item da lista de avarias tem uma
 * chave que o marca como avariado; a pesquisa filtra a lista pela descrição.
 */
public class RegistroAvariasActivity extends VistoriaAbstractActivity {

	private VistoriaPM vistoriaPM;

	/**
	 * The marks are kept here and not in the views, because rows are recycled and filtered out. A
	 * type keeps its mark even while it is hidden by the search.
	 */
	private final Set<TipoAvaria> avariasMarcadas = new HashSet<TipoAvaria>();

	private ArrayAdapter<TipoAvaria> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		setContentView(R.layout.activity_registro_avarias);

		vistoriaPM = VistoriaEletronicaService.getVistoriaEmRegistro();
		if (vistoriaPM == null) {
			DialogHelper.mostrarErro("A referência à Vistoria foi perdida.", new DialogCallback() {
				public void execute(Object... params) {
					RegistroAvariasActivity.this.finish();
				}
			});
			return;
		}
		// A null damage list leaves every switch off.
		if (vistoriaPM.getListaAvaria() != null) {
			for (AvariaPM avariaPM : vistoriaPM.getListaAvaria()) {
				avariasMarcadas.add(avariaPM.getTipoAvaria());
			}
		}

		// The adapter starts empty and is filled only through filtrar.
		adapter = new ArrayAdapter<TipoAvaria>(this, R.layout.item_avarias, new ArrayList<TipoAvaria>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				ItemAvariaViewHolder holder;
				// A new row view is inflated only when none is recycled, and its widgets are
				// cached in the holder stored as the view tag.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.item_avarias, parent, false);
					holder = new ItemAvariaViewHolder();
					holder.setDescricaoAvariaTextView((TextView) view.findViewById(R.id.avariaTextView));
					holder.setStatusAvariaSwitch((Switch) view.findViewById(R.id.avariaSwitch));
					view.setTag(holder);
				} else {
					holder = (ItemAvariaViewHolder) view.getTag();
				}
				final TipoAvaria tipoAvaria = getItem(position);
				holder.getDescricaoAvariaTextView().setText(tipoAvaria.getDescricao());
				// The old listener is removed before setChecked. Otherwise, restoring a recycled
				// row's state would fire the listener of the type that row showed before, and that
				// type would be marked or unmarked by mistake.
				holder.getStatusAvariaSwitch().setOnCheckedChangeListener(null);
				holder.getStatusAvariaSwitch().setChecked(avariasMarcadas.contains(tipoAvaria));
				// The new listener captures this row's tipoAvaria, so a toggle changes only that
				// type's entry in the set.
				holder.getStatusAvariaSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							avariasMarcadas.add(tipoAvaria);
						} else {
							avariasMarcadas.remove(tipoAvaria);
						}
					}
				});
				return view;
			}
		};
		// This must run after the adapter is created, because filtrar uses it. An empty filter
		// lists every type.
		filtrar("");
		((ListView) findViewById(R.id.opcoesAvariasListView)).setAdapter(adapter);

		((SearchView) findViewById(R.id.avariasSearchView)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				filtrar(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// The list is filtered on every keystroke, not only on submit.
				filtrar(newText);
				return true;
			}
		});
	}

	/**
	 * Mostra apenas as avarias cuja descrição contém o texto, sem diferenciar maiúsculas.
	 */
	private void filtrar(String texto) {
		// A null text is treated as empty, and an empty filter matches every description because
		// contains("") is true. For example, " Porta " becomes "porta" and matches any description
		// containing it in any case.
		String filtro = texto == null ? "" : texto.trim().toLowerCase();
		adapter.clear();
		for (TipoAvaria tipoAvaria : TipoAvaria.values()) {
			if (tipoAvaria.getDescricao().toLowerCase().contains(filtro)) {
				adapter.add(tipoAvaria);
			}
		}
	}

	public void onClickVoltar(View view) {
		finish();
	}

	/**
	 * Substitui as avarias gravadas da vistoria pelas marcadas e fecha a tela.
	 */
	public void onClickSalvar(View view) {
		if (vistoriaPM == null) {
			finish();
			return;
		}
		List<AvariaPM> listaAvaria = new ArrayList<AvariaPM>();
		try {
			// The existing damages are removed first, so the save replaces the inspection's set
			// instead of adding to it.
			getController().removerAvariasVistoria(vistoriaPM.getIdVistoria());
			for (TipoAvaria tipoAvaria : TipoAvaria.values()) {
				if (avariasMarcadas.contains(tipoAvaria)) {
					AvariaPM avariaPM = new AvariaPM();
					avariaPM.setTipoAvaria(tipoAvaria);
					avariaPM.setVistoria(vistoriaPM);
					// The id returned by the controller is stored on the new AvariaPM before it
					// goes into the in-memory list.
					avariaPM.setIdAvaria(getController().salvarAvaria(avariaPM));
					listaAvaria.add(avariaPM);
				}
			}
		} catch (Exception e) {
			// On any exception the screen stays open and the inspection keeps its previous
			// in-memory list.
			Log.e("RegistroAvarias", "Falha ao registrar as avarias", e);
			DialogHelper.mostrarErro("Não foi possível registrar as avarias.");
			return;
		}
		vistoriaPM.setListaAvaria(listaAvaria);
		// The count shown comes from the controller, not from the size of listaAvaria.
		Toast.makeText(this, getController().obterTotalAvarias(vistoriaPM.getIdVistoria()) + " avaria(s) registrada(s).",
				Toast.LENGTH_SHORT).show();
		finish();
	}
}
