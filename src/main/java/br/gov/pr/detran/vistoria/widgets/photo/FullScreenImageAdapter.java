package br.gov.pr.detran.vistoria.widgets.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.gov.pr.detran.vistoria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter do ViewPager de fotos em tela cheia: uma página por arquivo, com a imagem reduzida
 * ao tamanho da tela e girada por {@link #setDegrees(float)}.
 */
public class FullScreenImageAdapter extends PagerAdapter {

	private static final String TAG = FullScreenImageAdapter.class.getSimpleName();

	private final Activity activity;
	/**
	 * Own copy, so the caller's later changes to its list do not reach the pager.
	 */
	private final List<String> caminhos = new ArrayList<String>();
	private float degrees;

	/**
	 * @param activity activity que exibe o pager.
	 */
	public FullScreenImageAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Substitui a lista de imagens exibidas e atualiza o pager.
	 * 
	 * @param caminhos caminhos absolutos dos arquivos de imagem.
	 */
	public void loadData(List<String> caminhos) {
		this.caminhos.clear();
		// Null clears the pager.
		if (caminhos != null) {
			this.caminhos.addAll(caminhos);
		}
		notifyDataSetChanged();
	}

	/**
	 * Define a rotação das imagens (90 em retrato) e recria as páginas.
	 * 
	 * @param degrees ângulo em graus, no sentido horário.
	 */
	public void setDegrees(float degrees) {
		this.degrees = degrees;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return caminhos.size();
	}

	/**
	 * Título da página: "Foto n de total"; <code>null</code> fora da lista.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		if (position < 0 || position >= caminhos.size()) {
			return null;
		}
		return "Foto " + (position + 1) + " de " + caminhos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View pagina = LayoutInflater.from(activity).inflate(R.layout.item_digitalizacao_fs, container, false);
		ImageView imageView = (ImageView) pagina.findViewById(R.id.digitalizacaoImageView);
		Bitmap bitmap = carregarImagem(caminhos.get(position));
		// An unreadable file leaves whatever image the layout defines.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		container.addView(pagina);
		return pagina;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View pagina = (View) object;
		container.removeView(pagina);
		// o bitmap foi criado por este adapter: libera a memória ao descartar a página
		ImageView imageView = (ImageView) pagina.findViewById(R.id.digitalizacaoImageView);
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			imageView.setImageDrawable(null);
			// Recycling is only correct because no one else holds these bitmaps. Never put a
			// shared bitmap on this view.
			if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
		}
	}

	/**
	 * Sempre recria as páginas no notifyDataSetChanged, pois a lista ou a rotação mudaram.
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every page on each change.
		return POSITION_NONE;
	}

	/**
	 * Decodifica o arquivo reduzido (potência de 2) ao menor tamanho que ainda cobre a tela e
	 * aplica a rotação. Retorna <code>null</code> se o arquivo não puder ser lido.
	 */
	private Bitmap carregarImagem(String caminho) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size, without allocating pixels.
		BitmapFactory.decodeFile(caminho, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			Log.e(TAG, "Imagem não encontrada ou inválida: " + caminho);
			return null;
		}

		DisplayMetrics tela = Utils.getDisplayMetrics(activity);
		// 90 and 270 (also -90) swap the screen sides the image has to cover.
		boolean deitada = Math.round(Math.abs(degrees)) % 180 == 90;
		// max(1) keeps the loop below finite. At 0, every halved side would still be >= 0.
		int larguraTela = Math.max(1, deitada ? tela.heightPixels : tela.widthPixels);
		int alturaTela = Math.max(1, deitada ? tela.widthPixels : tela.heightPixels);

		// reduz enquanto a metade ainda for maior que a tela em algum dos lados
		int amostra = 1;
		// For a 4000x3000 image on a 1080x1920 screen, the loop stops at 2, giving a 2000x1500
		// decode.
		while (options.outWidth / (amostra * 2) >= larguraTela || options.outHeight / (amostra * 2) >= alturaTela) {
			amostra *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = amostra;
		// Half the memory of ARGB_8888; transparency is lost.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(caminho, options);
			// Multiples of 360, negatives included, skip the rotated copy.
			if (bitmap == null || degrees % 360 == 0) {
				return bitmap;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			Bitmap girada = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap can return the same instance; recycling it then would destroy the
			// result.
			if (girada != bitmap) {
				bitmap.recycle();
			}
			return girada;
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "Memória insuficiente para exibir " + caminho, e);
			return null;
		}
	}
}
