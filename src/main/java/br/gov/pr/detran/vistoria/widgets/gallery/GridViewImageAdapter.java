package br.gov.pr.detran.vistoria.widgets.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.gov.pr.detran.vistoria.activities.FotoFullscreenActivity;
import br.gov.pr.detran.vistoria.util.Parametros;

import java.io.File;
import java.util.ArrayList;

/**
 * This Class is Custom adapter for GridView of Images from device.
 * 
 */
public class GridViewImageAdapter extends BaseAdapter {

	/**
	 * Grid adapter that lists the image files in Parametros.PATH_IMAGE whose names contain the
	 * package name, and opens FotoFullscreenActivity when one is tapped.
	 */
	private Context context;
	private ArrayList<String> data;
	private String nomePacote;
	private Long idVistoria;
	/**
	 * Compared with Configuration.ORIENTATION_PORTRAIT: in portrait every thumbnail and the
	 * full-screen view are rotated 90 degrees.
	 */
	private int orientation;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param orientacao
	 */
	public GridViewImageAdapter(final Context context, final int orientacao) {
		this.context = context;
		this.orientation = orientacao;
		this.data = new ArrayList<String>();
	}

	/**
	 * Binds the data with the adapter
	 * 
	 * @param idTransferencia
	 * @param nomePacote
	 */
	public void loadData(final Long idTransferencia, final String nomePacote) {
		this.idVistoria = idTransferencia;
		this.nomePacote = nomePacote;

		// The list is rebuilt on every call and holds file names only; the directory path is added
		// again when each image is decoded.
		File directory = new File(Parametros.PATH_IMAGE);
		File[] arquivos = directory.listFiles();
		this.data.clear();

		if (directory.exists()) {
			if (nomePacote != null && nomePacote.trim().length() > 0 && arquivos != null) {
				// A blank or null package name, or a folder that cannot be listed, leaves the list
				// empty, so the grid shows nothing and is still refreshed.
				for (File arquivo : arquivos) {
					if (arquivo.isFile()) {
						if (arquivo.getName().contains(nomePacote)
								&& arquivo.getName().endsWith(
										Parametros.EXTENSION_FILE)) {
							// The check runs before the add, so up to nine matching files are
							// kept, in the order listFiles returns them.
							if (this.data.size() <= 8) {
								this.data.add(arquivo.getName());
							}
						}
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no item object and no stable id, so callers have to work from the position in
		// the list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		final String fileName = this.data.get(position);
		int degrees = 0;

		if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
			degrees = 90;
		}

		if (convertView == null) {
			// Now we need to calculate the required width. We already know how
			// many
			// columns we want and can get the phone's width from the Utils
			// class.
			final float padding = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, AppConstant.GRID_PADDING, context
							.getResources().getDisplayMetrics());
			// Example with 1 dp at density 2 and a 720 px screen: padding is 2 px, and (720 - 3 *
			// 2) / 2 = 357 px for each square cell.
			final int columnWidth = (int) ((new Utils(this.context)
					.getScreenWidth() - ((AppConstant.NUM_OF_COLUMNS + 1) * padding)) / AppConstant.NUM_OF_COLUMNS);

			imageView = new ImageView(this.context);
			// A recycled view keeps the id from the position it was first made for.
			imageView.setId(position);
			imageView
					.setLayoutParams(new AbsListView.LayoutParams(columnWidth,
							columnWidth));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at one quarter of the width and height, which is 1/16 of the pixels, to keep
		// each thumbnail's memory small.
		options.inSampleSize = 4;

		final Bitmap image = BitmapFactory.decodeFile(Parametros.PATH_IMAGE
				+ File.separator + fileName, options);

		// When decoding fails, the view is left empty and without a click listener, so a recycled
		// view keeps nothing from the earlier position.
		if (image != null) {
			imageView.setImageBitmap(image);
			imageView.setRotation(degrees);

			/**
			 * When user selects a image, the whole image list is sent as array
			 *
			 */

			final int rotation = degrees;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(GridViewImageAdapter.this.context,
							FotoFullscreenActivity.class);
					// passing selected image file name, so that that can be
					// highlighted
					// when the view pager is swipped.
					i.putExtra("degrees", rotation);
					i.putExtra("idVistoria", idVistoria);
					i.putExtra("nomeArquivoGerado", fileName);
					// The whole name list is passed so the full-screen view can move between
					// images, starting from fileName.
					i.putExtra("listaImagens", data);
					i.putExtra("nomePacoteVistoria", nomePacote);
					GridViewImageAdapter.this.context.startActivity(i);
				}
			});
		} else {
			imageView.setImageBitmap(null);
			imageView.setOnClickListener(null);
		}
		return imageView;
	}


}
