/*
 * Shows one photo thumbnail with a slide-in menu offering fullscreen view, EXIF details and
 * deletion. Only the three-argument constructor inflates the layout and wires the listeners. The
 * one-argument constructor leaves every child view null, so the setters skip their view updates.
 * The adapter drives a view by calling setFilename, which decodes the file, then setImageRotation,
 * setPosition and setFullScreenIntent. Deleting removes the file and, when an adapter was given,
 * reloads that adapter's folder so the grid redraws.
 */
package br.gov.pr.detran.vistoria.widgets.photo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.helpers.AnimHelper;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.Util;

import java.io.IOException;
import java.util.LinkedHashMap;

public class MiniatureView extends FrameLayout {
	
	private ImageView imageView;
	/** Menu que aparece quando se da um clique simples em uma das miniaturas das fotos */
	private LinearLayout menuLayout;
	private ImageButton excluirFotoButton;
	private ImageButton detalharFotoButton;
	private ImageButton maximizarFotoButton;
	/**
	 * Path of the shown photo; the details and delete buttons read it when clicked, so they act on
	 * the file bound last.
	 */
	private String filename;
	private int position;
	private int imageRotation;
	private Intent fullScreenIntent;
	private GridViewImageAdapter gridViewImageAdapter;
	private String diretorio;

	public MiniatureView(Context context) {
		super(context);
	}

	/**
	 * @param gridViewImageAdapter se voce estiver usando isso dentro de uma grideview, tem que passar pra ele
	 * para poder notificar que mudei alguma coisa..assim ele atualiza o grid
	 */
	public MiniatureView(Context context, GridViewImageAdapter gridViewImageAdapter, String diretorio) {
		super(context);

		this.gridViewImageAdapter = gridViewImageAdapter;
		this.diretorio = diretorio;

		// Inflates item_foto into this frame itself so the findViewById calls below find the
		// children; configure must come after them because it dereferences those fields.
		inflate(context, R.layout.item_foto, this);

		imageView = (ImageView) findViewById(R.id.miniaturaFotoImageView);
		menuLayout = (LinearLayout) findViewById(R.id.menuFotoLayout);
		excluirFotoButton = (ImageButton) findViewById(R.id.excluirFotoImageButton);
		detalharFotoButton = (ImageButton) findViewById(R.id.detalharFotoImageButton);
		maximizarFotoButton = (ImageButton) findViewById(R.id.maximizarFotoImageButton);

		configure();
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(final String filename) {
		this.filename = filename;
		loadImage();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
		// Without the inflated layout only the field is stored; otherwise the grid position also
		// becomes the image view's id.
		if (imageView != null)
			imageView.setId(position);
	}

	public int getImageRotation() {
		return imageRotation;
	}

	public void setImageRotation(int imageRotation) {
		this.imageRotation = imageRotation;
		if (imageView != null) {
			imageView.setRotation(imageRotation);
		}
	}

	public Intent getFullScreenIntent() {
		return fullScreenIntent;
	}

	public void setFullScreenIntent(Intent fullScreenIntent) {
		this.fullScreenIntent = fullScreenIntent;
	}

	private void loadImage() {

		// A null or empty path leaves the previous bitmap and delete-button visibility as they
		// were.
		if (imageView != null && !TextUtils.isEmpty(filename)) {

			/*
			 * se o nome do arquivo contiver '@' (foto da vistoria original)
			 * nao permito excluir
			 */
			int visibilidade = filename.contains("@") ? View.GONE : View.VISIBLE;

			if (excluirFotoButton != null)
				excluirFotoButton.setVisibility(visibilidade);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, about a sixteenth of the pixels; e.g.
			// a 4000x3000 photo is decoded at roughly 1000x750.
			options.inSampleSize = 4;

			final Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
			// If decoding fails, the image is cleared, so a recycled row shows nothing of the
			// earlier photo.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);

			} else {
				imageView.setImageBitmap(null);
			}
		}
	}

	private void configure() {
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The same tap toggles the menu: a hidden menu slides in, a visible one slides
				// out, both with a duration argument of 350.
				if (menuLayout.getVisibility() == View.GONE) {
					AnimHelper.slideInFromRight(menuLayout, 350);
				} else {
					AnimHelper.slideOutToRight(menuLayout, 350);
				}

			}
		});

		// Runs inside the constructor, while imageRotation is still 0; the real angle arrives
		// later through setImageRotation.
		imageView.setRotation(imageRotation);

		maximizarFotoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// inicializa activity que exibe a imagem em tela cheia
				if (fullScreenIntent != null) {
					// fullScreenIntent stays null until the adapter sets it, so a view built
					// outside a grid shows a toast instead of starting an activity.
					getContext().startActivity(fullScreenIntent);
				} else {
					Toast.makeText(
							getContext(),
							"Não fui configurado para abrir a imagem em tela cheia...",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		detalharFotoButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				LinkedHashMap<String, String> image = new LinkedHashMap<String, String>();

				try {
					// EXIF is read from the file bound at click time; if this or anything after it
					// throws IOException, the error dialog below is shown instead of the details.
					final ExifInterface exif = new ExifInterface(filename);

					image = ImageUtils.showExif(exif);

					LayoutInflater inflater = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// Inflated without a parent because the dialog hosts it; Util.criarLayoutInfo
					// fills it from the EXIF map and its return value replaces the reference.
					LinearLayout infoLayout = (LinearLayout) inflater.inflate(
							R.layout.layout_info_marker, null);

					infoLayout = Util.criarLayoutInfo(getContext(), image,
							infoLayout);

					new AlertDialog.Builder(getContext())
							.setTitle(getResources().getString(R.string.title_propriedades_foto))
							.setInverseBackgroundForced(true)
							.setIcon(
									getResources().getDrawable(
											R.drawable.ic_info_foto))
							.setView(infoLayout)
							.setNeutralButton(getResources().getString(R.string.action_fechar),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				} catch (IOException e) {

					new AlertDialog.Builder(getContext())
							.setTitle("Erro")
							.setInverseBackgroundForced(true)
							.setIcon(
									getResources().getDrawable(
											R.drawable.ic_dialog_error))
							.setMessage("Falha ao recuperar informações da imagem.")
							.setNeutralButton(getResources().getString(R.string.action_fechar),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}

			}
		});

		excluirFotoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// confirma o apagamento
				new AlertDialog.Builder(getContext())
						.setTitle(R.string.dialog_confirm)
						.setInverseBackgroundForced(false)
						.setIcon(R.drawable.ic_dialog_question)
						.setMessage(R.string.msg_conf_apagar_foto)
						.setPositiveButton(R.string.dialog_confirm_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										/*
										 * apaga o arquivo
										 * solicitado
										 */
										if (ImageUtils.removerFotoCompleto(filename, getContext())) {
											// The grid is reloaded only when removal reports
											// success and an adapter was given; loadData rescans
											// the folder and notifies the grid, so the deleted
											// thumbnail disappears.
											if (gridViewImageAdapter != null) {
												gridViewImageAdapter.loadData(diretorio);
											}
										}
									}
								})
						.setNegativeButton(R.string.dialog_confirm_no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();

				// Runs right after the dialog is shown, not after the answer, so the menu slides
				// away whether the user confirms or cancels.
				AnimHelper.slideOutToRight(menuLayout, 350);
			}
		});
	}
}
