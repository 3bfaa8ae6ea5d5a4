/*
 * Lets the user set a vehicle plate of three letters and four digits in two ways: by turning seven
 * cyclic wheels, or by typing into two text fields that each have their own custom keyboard. The
 * plate is held in the inherited identificacao string, one character per wheel position from 0 to
 * 6, and spinnerValues keeps the wheel item index for each position. Turning a wheel rewrites that
 * character in identificacao, and typing moves the matching wheels to the typed characters.
 * preencheValores copies identificacao back into the two fields on start and on every tab change.
 */
package br.gov.pr.detran.vistoria.activities;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.IdentificacaoAbstractActivity;
import br.gov.pr.detran.vistoria.widgets.keyboard.CustomKeyboard;
import br.gov.pr.detran.vistoria.widgets.picker.ArrayWheelAdapter;
import br.gov.pr.detran.vistoria.widgets.picker.OnWheelChangedListener;
import br.gov.pr.detran.vistoria.widgets.picker.WheelView;

public class IdentificacaoPlacaActivity extends IdentificacaoAbstractActivity {

    private EditText letrasEditText;
    private EditText numerosEditText;

    private CustomKeyboard letrasKeyboard;
    private CustomKeyboard digitosKeyboard;

    @Override
    protected void configurarTela() {
        // The layout is set first because the findViewById lookups below need its views.
        setContentView(R.layout.activity_identificacao_placa);
        super.configurarTela();

        characterWhitelist = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_";
        String placaDefault = getString(R.string.valor_default_placa);

        this.tamMinimo = 5;
        this.identificacaoDefault = placaDefault;
        // An identificacao that is already held is kept, and only a null one falls back to the
        // default plate. spinnerValues is created once, with one slot per character of that
        // default, so index i holds the wheel item for plate position i.
        this.identificacao = this.identificacao == null ? this.identificacaoDefault : this.identificacao;
        spinnerValues = spinnerValues == null ? new int[this.identificacaoDefault.length()] : spinnerValues;

        letrasEditText = (EditText) findViewById(R.id.letrasEditText);
        // The filters run in order: upper-casing comes first so that typed lower-case letters
        // survive the A-Z check, then the three-character cap is applied.
        letrasEditText.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(3),
                new InputFilter() {
                    // keeps only letters and the "_" of an empty position
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        return source != null ? source.toString().replaceAll("[^A-Z_]", "") : source;
                    }
                }
        });

        numerosEditText = (EditText) findViewById(R.id.numerosEditText);
        // The digits field uses the same chain, capped at four characters.
        numerosEditText.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(4),
                new InputFilter() {
                    // keeps only digits and the "_" of an empty position
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        return source != null ? source.toString().replaceAll("[^0-9_]", "") : source;
                    }
                }
        });

        // The second argument is the plate position the wheel edits: 0 to 2 for letters and 3 to 6
        // for digits, matching the indexes of identificacao and spinnerValues.
        inicializarLetraWheel(R.id.placaLetra1Wheel, 0);
        inicializarLetraWheel(R.id.placaLetra2Wheel, 1);
        inicializarLetraWheel(R.id.placaLetra3Wheel, 2);

        inicializarDigitoWheel(R.id.placaDigito1Wheel, 3);
        inicializarDigitoWheel(R.id.placaDigito2Wheel, 4);
        inicializarDigitoWheel(R.id.placaDigito3Wheel, 5);
        inicializarDigitoWheel(R.id.placaDigito4Wheel, 6);

        // Leaving a tab hides both keyboards and rewrites the fields from identificacao, so the
        // fields show the plate as the wheels left it.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                letrasKeyboard.hideCustomKeyboard();
                digitosKeyboard.hideCustomKeyboard();

                preencheValores();
            }
        });

        // This is called last because it attaches listeners to the two fields looked up above.
        configurarTeclado();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refills the fields from identificacao each time the activity becomes visible.
        preencheValores();
    }

    private void inicializarLetraWheel(final int id, final int pos) {
        String[] data = getResources().getStringArray(R.array.letras);
        inicializarWheel(id, data, pos);
    }

    private void inicializarDigitoWheel(final int id, final int pos) {
        String[] data = getResources().getStringArray(R.array.digitosPlaca);
        inicializarWheel(id, data, pos);
    }

    /**
     * Builds one cyclic wheel over data and starts it at the item index stored for pos, or 0 if
     * spinnerValues is null. Every later change writes the chosen character into position pos of
     * the plate.
     */
    private void inicializarWheel(final int id, final String[] data, final int pos) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(this, data);
        adapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.default_xxxlarge_text_size));
        int i = spinnerValues != null ? spinnerValues[pos] : 0;
        WheelView wheel = (WheelView) findViewById(id);
        wheel.setViewAdapter(adapter);
        wheel.setVisibleItems(2);
        wheel.setCurrentItem(i);
        wheel.setCyclic(true);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                alterarValorPlaca(wheel, newValue, pos);
            }
        });
    }

    /**
     * Swaps the character at pos for the first character of the chosen item's text, and records
     * the item index. Example: identificacao "ABC1234", pos 3 and chosen "9" give "ABC" + '9' +
     * "234" = "ABC9234"; at the last position the tail is empty.
     */
    private void alterarValorPlaca(WheelView wheel, int index, int pos) {
        char novoChar = ((ArrayWheelAdapter) wheel.getViewAdapter()).getItemText(index).charAt(0);
        identificacao = pos == 0 ? novoChar + identificacao.substring(1) : identificacao.substring(0, pos) + novoChar + (pos >= identificacao.length() - 1 ? "" : identificacao.substring(pos + 1));
        spinnerValues[pos] = index;
    }

    /**
     * Moves the wheels to match typed text. The letters keyboard drives the three letter wheels,
     * and any other keyboard drives the four digit wheels.
     */
    private void alterarValorPlaca(CustomKeyboard kb, String valor) {
        if (kb.equals(letrasKeyboard)) {
            // Pads with "_" and cuts to three characters so each letter wheel gets one. "AB"
            // becomes "AB_", so the third wheel goes to the item that starts with "_".
            char[] letras = (valor.trim() + "___").substring(0, 3).toCharArray();

            for (int i = 0; i < letras.length; i++) {
                int id = 0;

                switch (i) {
                    case 0:
                        id = R.id.placaLetra1Wheel;
                        break;
                    case 1:
                        id = R.id.placaLetra2Wheel;
                        break;
                    case 2:
                        id = R.id.placaLetra3Wheel;
                        break;
                }

                WheelView wheel = (WheelView) findViewById(id);

                String[] data = getResources().getStringArray(R.array.letras);
                // If no item starts with this character, the wheel goes to item 0.
                int itemId = 0;

                for (int j = 0; j < data.length; j++) {
                    if (data[j].charAt(0) == letras[i]) {
                        itemId = j;
                        break;
                    }
                }

                wheel.setCurrentItem(itemId);
            }
        } else {
            // Digits are handled the same way, padded to four: "12" becomes "12__".
            char[] numeros = (valor.trim() + "____").substring(0, 4).toCharArray();

            for (int i = 0; i < numeros.length; i++) {
                int id = 0;

                switch (i) {
                    case 0:
                        id = R.id.placaDigito1Wheel;
                        break;
                    case 1:
                        id = R.id.placaDigito2Wheel;
                        break;
                    case 2:
                        id = R.id.placaDigito3Wheel;
                        break;
                    case 3:
                        id = R.id.placaDigito4Wheel;
                        break;
                }

                WheelView wheel = (WheelView) findViewById(id);

                String[] data = getResources().getStringArray(R.array.digitosPlaca);
                int itemId = 0;

                for (int j = 0; j < data.length; j++) {
                    if (data[j].charAt(0) == numeros[i]) {
                        itemId = j;
                        break;
                    }
                }

                wheel.setCurrentItem(itemId);
            }
        }

    }

    @Override
    protected void configurarTeclado() {
        // Each keyboard is tied to one field by its view id.
        letrasKeyboard = new CustomKeyboard(this, R.id.capsLettersKeyboardview, R.xml.caps_letters_keyboard);
        digitosKeyboard = new CustomKeyboard(this, R.id.digitsKeyboardview, R.xml.numeric_keyboard);

        letrasKeyboard.registerEditText(R.id.letrasEditText);
        digitosKeyboard.registerEditText(R.id.numerosEditText);

        // Only one keyboard is shown at a time: focusing a field shows its keyboard and hides the
        // other.
        letrasEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    letrasKeyboard.showCustomKeyboard(v);
                    digitosKeyboard.hideCustomKeyboard();
                }
            }
        });

        letrasEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence c, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit, including setText from preencheValores, moves the letter wheels to the
            // new text.
            public void afterTextChanged(Editable s) {
                alterarValorPlaca(letrasKeyboard, s.toString());
            }
        });

        numerosEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    digitosKeyboard.showCustomKeyboard(v);
                    letrasKeyboard.hideCustomKeyboard();
                }
            }
        });

        numerosEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence c, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                alterarValorPlaca(digitosKeyboard, s.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open keyboard, checking the letters keyboard first. The activity is
        // closed only when no keyboard is shown.
        if (letrasKeyboard.isCustomKeyboardVisible()) {
            letrasKeyboard.hideCustomKeyboard();
        } else if (digitosKeyboard.isCustomKeyboardVisible()) {
            digitosKeyboard.hideCustomKeyboard();
        } else {
            this.finish();
        }
    }

    protected void preencheValores() {
        // A null or empty plate leaves the fields as they are.
        if (identificacao != null && identificacao.length() > 0) {
            // Up to three leading letters or "_" are the letters, the rest the digits; an inner "_"
            // keeps its position and only the trailing ones are dropped, as the fields pad them back.
            // Example: "_B_1_3_" gives "_B" and "1_3"; "AB123" gives "AB" and "123".
            String letras = identificacao.replaceAll("^([A-Z_]{0,3}).*$", "$1");
            String num = identificacao.substring(letras.length()).replaceAll("_+$", "");
            letras = letras.replaceAll("_+$", "");
            letrasEditText.setText((letras.length() > 3 ? letras.substring(0, 3) : letras));
            // The letters are already at most three characters because of the pattern; the digits
            // part is cut to the four the field accepts.
            numerosEditText.setText(num.length() > 4 ? num.substring(0, 4) : num);
        }
    }
}
