package br.gov.pr.detran.vistoria.widgets.picker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Roda vertical de selecao. Mostra os itens do adapter com o item atual centralizado e permite
 * trocar o item arrastando a roda (passo a passo) ou tocando acima/abaixo do centro.
 */
public class WheelView extends View {

	/** Quantidade de itens visiveis padrao. */
	private static final int ITENS_VISIVEIS_PADRAO = 5;
	/** Altura usada enquanto nao ha itens para medir, em dp. */
	private static final int ALTURA_ITEM_PADRAO_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = ITENS_VISIVEIS_PADRAO;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** Views reaproveitadas a cada desenho, uma por linha desenhada. */
	private final List<View> viewsLinha = new ArrayList<View>();
	private final Paint paintMoldura = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSombra = new Paint();

	private final int touchSlop;
	private float ultimoY;
	private float inicioY;
	private float deslocamento;
	private boolean arrastando;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			ajustarItemAtual();
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	/**
	 * Cria a roda a partir do codigo.
	 * @param context o contexto
	 */
	public WheelView(Context context) {
		this(context, null);
	}

	/**
	 * Cria a roda a partir de um layout XML.
	 * @param context o contexto
	 * @param attrs os atributos do XML
	 */
	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Cria a roda a partir de um layout XML com estilo.
	 * @param context o contexto
	 * @param attrs os atributos do XML
	 * @param defStyle o estilo padrao
	 */
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paintMoldura.setColor(0xFF808080);
		paintMoldura.setStyle(Paint.Style.STROKE);
		paintMoldura.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paintSombra.setColor(0x99FFFFFF);
		setClickable(true);
	}

	/**
	 * Define o adapter que fornece os itens da roda.
	 * @param viewAdapter o adapter (pode ser nulo)
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(observer);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(observer);
		}
		viewsLinha.clear();
		ajustarItemAtual();
		requestLayout();
		invalidate();
	}

	/**
	 * @return o adapter atual da roda
	 */
	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Define quantos itens ficam visiveis; um valor par mostra tambem o item seguinte ao centro.
	 * @param count quantidade de itens visiveis (minimo 1)
	 */
	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	/**
	 * Define se a roda volta ao primeiro item depois do ultimo (e vice-versa).
	 * @param isCyclic true para roda ciclica
	 */
	public void setCyclic(boolean isCyclic) {
		this.cyclic = isCyclic;
		invalidate();
	}

	/**
	 * Adiciona um ouvinte notificado sempre que o item atual e definido.
	 * @param listener o ouvinte
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	/**
	 * Define o item atual e notifica os ouvintes de mudanca. A notificacao ocorre mesmo quando o
	 * indice nao muda, para que o valor digitado nas activities sempre chegue ate elas. Em roda
	 * ciclica o indice e ajustado ao intervalo; em roda nao ciclica um indice invalido e ignorado.
	 * @param index o indice do novo item
	 */
	public void setCurrentItem(int index) {
		int total = getTotalItens();
		if (total == 0) {
			return;
		}
		if (index < 0 || index >= total) {
			if (!cyclic) {
				return;
			}
			index = ((index % total) + total) % total;
		}
		int antigo = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, antigo, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int largura = getPaddingLeft() + getPaddingRight();
		int alturaItem = medirAlturaItem();
		View exemplo = getViewItem(0, 0);
		if (exemplo != null) {
			exemplo.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			largura += exemplo.getMeasuredWidth();
		}
		int altura = alturaItem * getLinhasVisiveis() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(largura, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(altura, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getTotalItens() == 0) {
			return;
		}
		int alturaItem = getAlturaItem();
		int larguraUtil = getWidth() - getPaddingLeft() - getPaddingRight();
		int topoCentro = getPaddingTop() + (getAlturaUtil() - alturaItem) / 2;
		// Uma linha extra de cada lado cobre o espaco aberto pelo arraste.
		int metade = getLinhasVisiveis() / 2 + 1;

		for (int linha = -metade; linha <= metade; linha++) {
			View item = getViewItem(linha + metade, currentItem + linha);
			if (item == null) {
				continue;
			}
			item.measure(MeasureSpec.makeMeasureSpec(larguraUtil, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(alturaItem, MeasureSpec.EXACTLY));
			item.layout(0, 0, larguraUtil, alturaItem);
			canvas.save();
			canvas.translate(getPaddingLeft(), topoCentro + linha * alturaItem + deslocamento);
			item.draw(canvas);
			canvas.restore();
		}

		// Esmaece os itens fora do centro e marca o item atual.
		canvas.drawRect(0, 0, getWidth(), topoCentro, paintSombra);
		canvas.drawRect(0, topoCentro + alturaItem, getWidth(), getHeight(), paintSombra);
		canvas.drawLine(0, topoCentro, getWidth(), topoCentro, paintMoldura);
		canvas.drawLine(0, topoCentro + alturaItem, getWidth(), topoCentro + alturaItem, paintMoldura);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getTotalItens() == 0) {
			return false;
		}
		float alturaItem = getAlturaItem();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				inicioY = ultimoY = event.getY();
				deslocamento = 0;
				arrastando = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!arrastando && Math.abs(event.getY() - inicioY) > touchSlop) {
					arrastando = true;
				}
				if (arrastando) {
					deslocamento += event.getY() - ultimoY;
					// Arrastar para baixo traz o item anterior para o centro.
					int passos = (int) (deslocamento / alturaItem);
					if (passos != 0) {
						deslocamento -= passos * alturaItem;
						mover(-passos);
					}
					limitarDeslocamento(alturaItem);
					invalidate();
				}
				ultimoY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				if (arrastando) {
					if (Math.abs(deslocamento) > alturaItem / 2) {
						mover(deslocamento > 0 ? -1 : 1);
					}
				} else {
					// Toque simples: acima do centro volta um item, abaixo avanca um.
					float centro = getPaddingTop() + getAlturaUtil() / 2f;
					if (Math.abs(event.getY() - centro) > alturaItem / 2) {
						mover(event.getY() < centro ? -1 : 1);
					}
					performClick();
				}
				deslocamento = 0;
				arrastando = false;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				deslocamento = 0;
				arrastando = false;
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Move o item atual pelo numero de passos dado, respeitando o modo ciclico.
	 */
	private void mover(int passos) {
		int total = getTotalItens();
		int novo = currentItem + passos;
		if (!cyclic) {
			novo = Math.max(0, Math.min(total - 1, novo));
		}
		if (total > 0 && (cyclic || novo != currentItem)) {
			setCurrentItem(novo);
		}
	}

	/**
	 * Numa roda nao ciclica impede arrastar alem do primeiro ou do ultimo item.
	 */
	private void limitarDeslocamento(float alturaItem) {
		if (cyclic) {
			return;
		}
		float limite = alturaItem / 2;
		if (currentItem == 0 && deslocamento > limite) {
			deslocamento = limite;
		} else if (currentItem == getTotalItens() - 1 && deslocamento < -limite) {
			deslocamento = -limite;
		}
	}

	/**
	 * Mantem o item atual dentro do intervalo do adapter, sem notificar.
	 */
	private void ajustarItemAtual() {
		int total = getTotalItens();
		currentItem = total == 0 ? 0 : Math.max(0, Math.min(total - 1, currentItem));
	}

	/**
	 * Obtem (reaproveitando) a view da linha para o indice; fora do intervalo em roda nao ciclica
	 * devolve o item vazio do adapter.
	 */
	private View getViewItem(int linha, int indice) {
		int total = getTotalItens();
		if (total == 0) {
			return null;
		}
		while (viewsLinha.size() <= linha) {
			viewsLinha.add(null);
		}
		View reaproveitada = viewsLinha.get(linha);
		View view;
		if (cyclic) {
			view = viewAdapter.getItem(((indice % total) + total) % total, reaproveitada, null);
		} else if (indice >= 0 && indice < total) {
			view = viewAdapter.getItem(indice, reaproveitada, null);
		} else {
			view = viewAdapter.getEmptyItem(reaproveitada, null);
		}
		viewsLinha.set(linha, view);
		return view;
	}

	/**
	 * Mede a altura natural de um item do adapter.
	 */
	private int medirAlturaItem() {
		View exemplo = getViewItem(0, 0);
		int altura = 0;
		if (exemplo != null) {
			exemplo.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			altura = exemplo.getMeasuredHeight();
		}
		return altura > 0 ? altura : (int) (ALTURA_ITEM_PADRAO_DP * getResources().getDisplayMetrics().density);
	}

	/**
	 * Altura de cada linha: a area util dividida pelas linhas visiveis, ou a altura natural do item
	 * enquanto a roda nao tem tamanho.
	 */
	private int getAlturaItem() {
		int alturaUtil = getAlturaUtil();
		return alturaUtil > 0 ? Math.max(1, alturaUtil / getLinhasVisiveis()) : medirAlturaItem();
	}

	private int getAlturaUtil() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * Linhas desenhadas: o item central mais o mesmo numero acima e abaixo (numero impar).
	 */
	private int getLinhasVisiveis() {
		return (visibleItems / 2) * 2 + 1;
	}

	private int getTotalItens() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}
}
