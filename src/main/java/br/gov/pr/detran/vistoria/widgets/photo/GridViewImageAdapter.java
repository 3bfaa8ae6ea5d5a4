/*
 * Supplies a grid with one thumbnail per photo file found in a single folder. loadData must run
 * before the grid asks for views: it stores the folder, creates it if absent or replaces a plain
 * file of that name, rebuilds the list of absolute paths ending in Parametros.EXTENSION_FILE and
 * notifies the grid. getView then binds each path to a MiniatureView, sizing new ones to a square
 * column cell. It also attaches an intent that opens the fullscreen activity with the whole list,
 * the chosen file, the rotation and the folder.
 */
package br.gov.pr.detran.vistoria.widgets.photo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import br.gov.pr.detran.vistoria.activities.FotoFullscreenActivity;
import br.gov.pr.detran.vistoria.util.Parametros;

import java.io.File;
import java.util.ArrayList;

public class GridViewImageAdapter extends BaseAdapter {

	private Context context;
	private int orientation;
	
	private Long idEntidade;

	/**
	 * Absolute paths of the listed photos, in the order listFiles returns them; its size is the
	 * grid's item count.
	 */
	private ArrayList<String> data;
	private String diretorio;

	public GridViewImageAdapter(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;
		data = new ArrayList<String>();
	}

	public void loadData(String caminho) {
		
		this.diretorio = caminho;
		File f = new File(diretorio);

		// se o diretorio da vistoria atual nao existir ou ele for um
		// arquivo, cria o diretorio
		if (!f.exists() || f.isFile()) {
			// se for arquivo apaga...vai que esteja confuso
			if (f.isFile())
				f.delete();

			f.mkdirs();

		}

		// Cleared before relisting, so a reload after a deletion does not keep the removed path.
		data.clear();
		// A folder that cannot be listed leaves the list empty.
		File[] arquivos = f.listFiles();
		for (int i = 0; arquivos != null && i < arquivos.length; i++) {
			File file = arquivos[i];
			String filename = file.getAbsolutePath();
			if (filename.endsWith(Parametros.EXTENSION_FILE)) {
				data.add(filename);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String filename = data.get(position);
		int degrees = 0;
		// Portrait turns thumbnails by 90 degrees and any other orientation leaves them at 0; the
		// same value is sent in the fullscreen intent.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			degrees = 90;
		}

		// A recycled view keeps its layout size and only has its file, rotation, position and
		// intent replaced below.
		MiniatureView view = convertView != null ? (MiniatureView) convertView : null;

		// se ele ainda nao foi criado ele recebe as configs de dimensao...soh 
		// executa uma vez, dps ele usa o convertView
		if (convertView == null) {
			Resources r = context.getResources();
			float padding = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, AppConstant.GRID_PADDING,
					r.getDisplayMetrics());

			// Three paddings are taken from the width before splitting into two columns; e.g. a
			// 1080-pixel screen with 1 dp at density 3 gives (1080 - 9) / 2 = 535.5, floored to
			// 535, minus 20 for a 515-pixel square.
			double columnWidth = (new Utils(context).getScreenWidth() - (3 * padding))
					/ (double) AppConstant.NUM_OF_COLUMNS;

			int colSize = Double.valueOf(Math.floor(columnWidth)).intValue() - 20;

			view = new MiniatureView(context, this, diretorio);

			view.setLayoutParams(new AbsListView.LayoutParams(colSize, colSize));

		}

		if (view != null) {
			view.setFilename(filename);
			view.setImageRotation(degrees);
			view.setPosition(position);
		}

		Intent i = new Intent(context, FotoFullscreenActivity.class);
		i.putStringArrayListExtra("listaImagens", this.data);
		i.putExtra("nomeArquivoGerado", filename);
		i.putExtra("degrees", degrees);
		i.putExtra("nomePacoteVistoria", this.diretorio);

		view.setFullScreenIntent(i);

		return view;
	}

	public Long getIdEntidade() {
		return idEntidade;
	}

	public void setIdEntidade(Long idEntidade) {
		this.idEntidade = idEntidade;
	}

	
}
