package br.gov.pr.detran.vistoria.widgets.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Teclado proprio da aplicacao, exibido em um KeyboardView do layout da activity no lugar do
 * teclado do sistema. As teclas editam o EditText registrado que estiver com o foco.
 */
public class CustomKeyboard {

	private final Activity host;
	private final KeyboardView keyboardView;
	/** Campos registrados neste teclado. */
	private final List<EditText> campos = new ArrayList<EditText>();
	/** Ultimo campo para o qual o teclado foi exibido. */
	private EditText campoAtivo;

	/**
	 * Built as a field initializer, so it already exists when the constructor registers it.
	 */
	private final KeyboardView.OnKeyboardActionListener acaoTeclado = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Done and cancel only hide the keyboard; the field keeps its focus.
			if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
				hideCustomKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				apagar();
			} else if (primaryCode >= 32) {
				inserir(String.valueOf((char) primaryCode));
			}
		}

		@Override
		public void onText(CharSequence text) {
			inserir(text);
		}

		@Override
		public void swipeLeft() {
			moverCursor(-1);
		}

		@Override
		public void swipeRight() {
			moverCursor(1);
		}

		@Override
		public void swipeDown() {
			hideCustomKeyboard();
		}

		@Override
		public void swipeUp() {
			// Nenhuma acao para deslizar para cima.
		}

		@Override
		public void onPress(int primaryCode) {
			// Sem retorno visual ou sonoro ao pressionar.
		}

		@Override
		public void onRelease(int primaryCode) {
			// Sem acao ao soltar a tecla; o tratamento ocorre em onKey.
		}
	};

	/**
	 * Cria o teclado e o associa ao KeyboardView da activity, inicialmente oculto.
	 * @param host a activity que contem o KeyboardView e os campos
	 * @param keyboardViewId o id do KeyboardView no layout
	 * @param keyboardXmlId o id do XML com o layout das teclas
	 */
	public CustomKeyboard(Activity host, int keyboardViewId, int keyboardXmlId) {
		this.host = host;
		// The id must name a KeyboardView in the current layout; otherwise this cast or the next
		// line throws.
		this.keyboardView = (KeyboardView) host.findViewById(keyboardViewId);
		keyboardView.setKeyboard(new Keyboard(host, keyboardXmlId));
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(acaoTeclado);
		// Keeps the system keyboard closed when the window gains focus.
		host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Starts hidden until a registered field takes focus.
		hideCustomKeyboard();
	}

	/**
	 * Registra um EditText neste teclado: o teclado do sistema deixa de abrir para ele e este
	 * teclado aparece quando o campo recebe o foco ou e clicado, e some quando o campo perde o foco.
	 * @param editTextId o id do EditText na activity
	 */
	public void registerEditText(int editTextId) {
		EditText campo = (EditText) host.findViewById(editTextId);
		// Registering the same id twice adds it twice. The lookup only uses contains, so that is
		// harmless.
		campos.add(campo);

		// Replaces any focus listener already on the field.
		campo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showCustomKeyboard(v);
				} else {
					hideCustomKeyboard();
				}
			}
		});

		// A click on a field that already has focus fires no focus change. This reopens the
		// keyboard after done or swipe down.
		campo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomKeyboard(v);
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			campo.setShowSoftInputOnFocus(false);
		} else {
			// Antes da API 21: trata o toque com o campo sem tipo de entrada, para o sistema nao
			// abrir o seu teclado, mantendo o posicionamento do cursor.
			campo.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					EditText editText = (EditText) v;
					int tipoEntrada = editText.getInputType();
					editText.setInputType(InputType.TYPE_NULL);
					editText.onTouchEvent(event);
					editText.setInputType(tipoEntrada);
					// Consumes the touch, so no other touch handling reaches the field.
					return true;
				}
			});
		}

		// A field that is already focused gets no focus event, so the keyboard is shown now.
		if (campo.hasFocus()) {
			showCustomKeyboard(campo);
		}
	}

	/**
	 * Exibe o teclado e fecha o teclado do sistema, se aberto.
	 * @param v a view que solicitou o teclado (normalmente o EditText em edicao)
	 */
	public void showCustomKeyboard(View v) {
		keyboardView.setVisibility(View.VISIBLE);
		keyboardView.setEnabled(true);
		// Only an EditText updates the fallback target; other views just show the keyboard.
		if (v instanceof EditText) {
			campoAtivo = (EditText) v;
		}
		// Without a view there is no window token to close the system keyboard with.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Oculta o teclado.
	 */
	public void hideCustomKeyboard() {
		keyboardView.setVisibility(View.GONE);
		keyboardView.setEnabled(false);
	}

	/**
	 * @return true se o teclado estiver visivel
	 */
	public boolean isCustomKeyboardVisible() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Campo que recebe as teclas: o campo registrado com o foco ou, na falta dele, o ultimo para o
	 * qual o teclado foi exibido.
	 */
	private EditText getCampoAlvo() {
		View foco = host.getCurrentFocus();
		// A focused field that is not registered is ignored, so keys never reach it.
		if (foco instanceof EditText && campos.contains(foco)) {
			return (EditText) foco;
		}
		return campoAtivo;
	}

	/**
	 * Insere o texto no cursor, substituindo a selecao (os filtros do campo sao aplicados).
	 */
	private void inserir(CharSequence texto) {
		EditText campo = getCampoAlvo();
		if (campo == null || texto == null) {
			return;
		}
		Editable editavel = campo.getText();
		int[] selecao = getSelecao(campo);
		// Goes through Editable.replace, so the field's InputFilters can shorten or reject the
		// text.
		editavel.replace(selecao[0], selecao[1], texto);
	}

	/**
	 * Apaga a selecao ou, sem selecao, o caractere antes do cursor.
	 */
	private void apagar() {
		EditText campo = getCampoAlvo();
		if (campo == null) {
			return;
		}
		Editable editavel = campo.getText();
		int[] selecao = getSelecao(campo);
		if (selecao[0] != selecao[1]) {
			editavel.delete(selecao[0], selecao[1]);
		} else if (selecao[0] > 0) {
			editavel.delete(selecao[0] - 1, selecao[0]);
		}
	}

	/**
	 * Move o cursor do campo alvo pelo numero de posicoes dado.
	 */
	private void moverCursor(int posicoes) {
		EditText campo = getCampoAlvo();
		if (campo == null) {
			return;
		}
		// Starts from the selection end and collapses any selection. From 0, a left swipe stays at
		// 0.
		int posicao = getSelecao(campo)[1] + posicoes;
		campo.setSelection(Math.max(0, Math.min(campo.length(), posicao)));
	}

	/**
	 * Inicio e fim da selecao, em ordem; sem cursor definido, o fim do texto.
	 */
	private int[] getSelecao(EditText campo) {
		int tamanho = campo.length();
		int inicio = campo.getSelectionStart();
		int fim = campo.getSelectionEnd();
		if (inicio < 0 || fim < 0) {
			return new int[]{tamanho, tamanho};
		}
		// Ordered because a backward selection has start after end, and clamped to the length.
		// Start 5, end 2, length 4 gives {2, 4}.
		return new int[]{Math.min(Math.min(inicio, fim), tamanho), Math.min(Math.max(inicio, fim), tamanho)};
	}
}
