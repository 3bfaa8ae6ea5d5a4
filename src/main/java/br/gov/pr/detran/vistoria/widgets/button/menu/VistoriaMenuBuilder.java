/*
 * Lays out menu buttons as a grid of rows inside a holder, with the column count read from an
 * integer resource. gerarOpcoesMenu clears the holder, inflates LinearLayout rows and fills each
 * column with either a button from gerarBotaoMenu or a blank placeholder from gerarBotaoVazio, so
 * every row has exactly the column count of cells. The Activity given to the constructor supplies
 * the inflater and the resources for all of this.
 */
package br.gov.pr.detran.vistoria.widgets.button.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import br.gov.pr.detran.vistoria.R;

import java.util.List;

@SuppressLint("InflateParams")
public class VistoriaMenuBuilder {

	private Activity activity;

	public VistoriaMenuBuilder(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Rebuilds the holder from scratch on each call. With a positive column count, an empty list
	 * passes the size test and then throws ArithmeticException at the modulo, since the size is
	 * used as a divisor.
	 */
	public void gerarOpcoesMenu(ViewGroup holder, List<VistoriaMenuItem> items) {

		int qtdeColunasTabela = activity.getResources().getInteger(R.integer.qtdeColunas);

		int celula = 0;

		holder.removeAllViews();

		// A short list whose size divides the column count goes into one final-style row after
		// offset leading blanks. With 4 columns and 2 items, offset is 4 / 2 / 2 = 1, giving
		// blank, button, button, blank.
		if (items.size() < qtdeColunasTabela && qtdeColunasTabela % items.size() == 0) {
			int offset = qtdeColunasTabela / items.size() / 2;
			LinearLayout rowLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.layout_ultima_linha_tabela, null);
			rowLayout.setLayoutParams(holder.getLayoutParams());
			for (int cols = 0; cols < qtdeColunasTabela; cols++) {
				if (cols >= offset && celula < items.size()) {
					rowLayout.addView(gerarBotaoMenu(items.get(celula)));
					celula++;
					continue;
				}
				rowLayout.addView(gerarBotaoVazio());		
			}

			rowLayout.forceLayout();

			holder.addView(rowLayout);
			holder.recomputeViewAttributes(rowLayout);			
		} else {

			// Otherwise rows are filled left to right. celula also advances on blank cells, so the
			// do-while stops after the row holding the last item and always emits at least one
			// row. With 7 items and 3 columns, the third row holds one button and two blanks.
			do {
				int rowRes;

				// The row that reaches the last item uses the final-row layout. With 6 items and 3
				// columns, the first row ends at 0 + 3 < 6 and the second at 3 + 3, which is not
				// below 6.
				if (celula + qtdeColunasTabela < items.size()) {
					rowRes = R.layout.layout_linha_tabela;
				} else {
					rowRes = R.layout.layout_ultima_linha_tabela;
				}

				LinearLayout rowLayout = (LinearLayout) activity.getLayoutInflater().inflate(rowRes, null);

				rowLayout.setLayoutParams(holder.getLayoutParams());

				for (int cols = 0; cols < qtdeColunasTabela; cols++) {				


					if (celula < items.size()) {
						rowLayout.addView(gerarBotaoMenu(items.get(celula)));
					} else {
						rowLayout.addView(gerarBotaoVazio());		
					}

					celula++;
				}

				rowLayout.forceLayout();
				holder.addView(rowLayout);
				holder.recomputeViewAttributes(rowLayout);						

			} while (celula < items.size());
		}

		holder.forceLayout();

		holder.refreshDrawableState();

	}

	/**
	 * The item_menu layout must inflate to a VistoriaMenuButton or the cast fails. The button
	 * takes the item's id, runs the item's action on each click, and uses the platform delete icon
	 * when the item's icon resource is 0.
	 */
	private Button gerarBotaoMenu(final VistoriaMenuItem item) {

		VistoriaMenuButton opcaoServicoButton = (VistoriaMenuButton) activity.getLayoutInflater().inflate(R.layout.item_menu, null);	
		opcaoServicoButton.setId(item.getId());	
		opcaoServicoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.getAction().execute();
			}
		});
		return opcaoServicoButton.configure(item.getIconRes() == 0 ? android.R.drawable.ic_delete : item.getIconRes(), item.getLabel());
	}

	/**
	 * The filler uses the same margin, height and width resources as VistoriaMenuButton.configure,
	 * so empty cells take the same space as real buttons and the columns line up.
	 */
	private Button gerarBotaoVazio() {
		Button itemVazio = (Button) activity.getLayoutInflater().inflate(R.layout.item_menu_vazio, null);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		int margin = activity.getResources().getDimensionPixelSize(R.dimen.action_menu_padding);
		params.setMargins(margin, margin, margin, margin);
		itemVazio.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.menu_button_height));
		itemVazio.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.menu_button_width));
		itemVazio.setLayoutParams(params);		
		return itemVazio;
	}
}
