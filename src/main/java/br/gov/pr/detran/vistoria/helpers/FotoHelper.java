/*
 * Supports an activity's photo screens in two ways. It lays out a two-column GridView of images
 * sized to the screen, and it starts AdicionarFotoActivity to capture either an additional photo
 * or a mandatory photo for a stage. Both capture methods pass the package name, title, stage, a
 * generated file name and the calling activity's extras. They start for a result with
 * REQUEST_TAKE_PHOTO, so the outcome returns to the owning activity. The adapter built by
 * configurarGrid is kept in a field and also returned.
 */
package br.gov.pr.detran.vistoria.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.GridView;

import br.gov.pr.detran.vistoria.activities.AdicionarFotoActivity;
import br.gov.pr.detran.vistoria.activities.FotoEtapaActivity;
import br.gov.pr.detran.vistoria.activities.FotosActivity;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.Parametros;
import br.gov.pr.detran.vistoria.widgets.photo.GridViewImageAdapter;
import br.gov.pr.detran.vistoria.widgets.photo.Utils;

public class FotoHelper extends Application {

	/*********************************************
	 * CONSTANTES E VARIÁVEIS
	 *********************************************/

	private GridViewImageAdapter adapter;
	private Activity activity;

	/*********************************************
	 * CONSTRUTORES & MÉTODOS PÚBLICOS
	 *********************************************/

	public FotoHelper(Activity activity) {
		this.activity = activity;
		this.adapter = null;
	}

	/**
	 * When gridView is null, nothing is configured and the adapter built earlier is returned,
	 * which is null before the first successful call.
	 */
	public GridViewImageAdapter configurarGrid(GridView gridView, String diretorioFotos) {
		if (gridView != null) {
			//define valores padrão do GridView
			int DEFAULT_NUMERO_COLUNAS = 2;
			int DEFAULT_COLUMN_PADDING = 1;

			int columnWidth;
			int columnPadding;

			//aplica o valor de padding/width
			columnPadding = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_COLUMN_PADDING, activity.getResources().getDisplayMetrics())).intValue();
			// Screen width minus three paddings (left edge, gap between columns, right edge),
			// split over two columns. Example: a 1080 px screen at density 3 gives a padding of 3
			// px, so (1080 − 9) / 2 = 535 px, with integer division dropping the remainder.
			columnWidth = (new Utils(activity).getScreenWidth() - (columnPadding * 3)) / DEFAULT_NUMERO_COLUNAS;

			//Número colunas
			gridView.setNumColumns(DEFAULT_NUMERO_COLUNAS);

			//largura da coluna calculada a partir da largura da tela
			gridView.setColumnWidth(columnWidth);

			//colunas sem esticar
			gridView.setStretchMode(GridView.NO_STRETCH);

			//adicionando paddings/margins do grid.
			gridView.setPadding(columnPadding, columnPadding, columnPadding, columnPadding);
			gridView.setHorizontalSpacing(columnPadding);
			gridView.setVerticalSpacing(columnPadding);

			// The orientation is read once here and handed to the adapter as it was at
			// configuration time.
			int orientacao = activity.getResources().getConfiguration().orientation;

			// setting grid view adapter
			adapter = new GridViewImageAdapter(activity, orientacao);
			gridView.setAdapter(adapter);

			//se não foi indicado o caminho, não carregamos as imagens
			if (diretorioFotos != null && diretorioFotos.trim().length() > 0) {
				adapter.loadData(diretorioFotos);
			}
		}
		return adapter;
	}

	public void adicionarFotoAdicional(String nomePacoteVistoria, String descricaoFoto, int etapa) {
		Intent i = new Intent(activity, AdicionarFotoActivity.class);
		// The incoming extras are copied first, so the explicit values put below override any
		// extras with the same names.
		i.putExtras(activity.getIntent()); //leva os extras recebidos
		i.putExtra("nomePacoteVistoria", nomePacoteVistoria);
		i.putExtra("titulo", descricaoFoto);
		i.putExtra("etapa", etapa);
		// The true flag makes the generated name mark an additional photo, and
		// nomeClasseInvocadora names FotosActivity as the invoking screen.
		i.putExtra("nomeArquivoGerado", ImageUtils.gerarNomeImagem(nomePacoteVistoria, etapa, true));//true = adicional
		i.putExtra("nomeClasseInvocadora", FotosActivity.class.getName());
		activity.startActivityForResult(i, Parametros.REQUEST_TAKE_PHOTO);
	}

	public void adicionarFotoObrigatoria(String nomePacoteVistoria, String descricaoFoto, int etapa) {
		Intent i = new Intent(activity, AdicionarFotoActivity.class);
		i.putExtra("nomePacoteVistoria", nomePacoteVistoria);
		i.putExtra("titulo", descricaoFoto);
		i.putExtra("etapa", etapa);
		// The false flag generates the name of a mandatory photo for this stage, and
		// FotoEtapaActivity is recorded as the invoking screen.
		i.putExtra("nomeArquivoGerado", ImageUtils.gerarNomeImagem(nomePacoteVistoria, etapa, false));//flag false =não adicional
		i.putExtra("nomeClasseInvocadora", FotoEtapaActivity.class.getName());
		// The incoming extras are copied last here, so any incoming extra with the same name
		// replaces the values set above.
		i.putExtras(activity.getIntent()); //carrega os demais extras recebidos
		activity.startActivityForResult(i, Parametros.REQUEST_TAKE_PHOTO);
	}
}
