package br.gov.pr.detran.vistoria.widgets.picker;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter de roda baseado em um array: cada elemento vira um item de texto (toString do elemento).
 * 
 * @param <T> o tipo dos elementos
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	/** Tamanho de texto padrao, em pixels. */
	private static final int TAMANHO_TEXTO_PADRAO = 24;
	/** Cor de texto padrao dos itens. */
	private static final int COR_TEXTO_PADRAO = 0xFF101010;

	private final Context context;
	/**
	 * Held, not copied, so later changes to the array show up on the next redraw.
	 */
	private final T[] items;
	/**
	 * Pixels, not sp, so it does not follow the system font scale.
	 */
	private int textSize = TAMANHO_TEXTO_PADRAO;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	/**
	 * Cria o adapter.
	 * @param context o contexto usado para criar as views dos itens
	 * @param items os elementos da roda
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Define o tamanho do texto dos itens, em pixels, e avisa as rodas que usam este adapter.
	 * @param size o tamanho do texto em pixels
	 */
	public void setTextSize(int size) {
		this.textSize = size;
		// Iterates over a copy, so an observer may unregister inside onChanged without a
		// ConcurrentModificationException.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}

	/**
	 * Obtem o texto do item.
	 * @param index o indice do item
	 * @return o toString do elemento, ou null se o indice for invalido ou o elemento nulo
	 */
	public CharSequence getItemText(int index) {
		// A null element yields null, which the TextView shows as empty text.
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = prepararTextView(convertView);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = prepararTextView(convertView);
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Null and duplicates are ignored, so one observer is told once per change.
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Reaproveita a view recebida quando ela e um TextView, ou cria um novo, com o estilo dos itens.
	 */
	private TextView prepararTextView(View convertView) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		if (view.getLayoutParams() == null) {
			// Sem LayoutParams o TextView falha ao trocar o texto depois de ja ter sido medido.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Reapplied on every reuse, because a recycled view may still carry an older size.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		view.setTextColor(COR_TEXTO_PADRAO);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		return view;
	}
}
