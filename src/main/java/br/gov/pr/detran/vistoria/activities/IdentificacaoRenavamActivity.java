/*
 * Lets the user set an 11-digit RENAVAM in two ways: by turning eleven cyclic digit wheels, or by
 * typing into one text field with a custom numeric keyboard. The value is held in the inherited
 * identificacao string, one digit per wheel position from 0 to 10, with spinnerValues holding each
 * wheel's item index. Turning a wheel rewrites its digit in identificacao. Every edit of the field
 * right-aligns the text to eleven digits and moves all the wheels to match. preencheValores puts
 * identificacao into the field on start and on every tab change.
 */
package br.gov.pr.detran.vistoria.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TabHost;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.IdentificacaoAbstractActivity;
import br.gov.pr.detran.vistoria.widgets.keyboard.CustomKeyboard;
import br.gov.pr.detran.vistoria.widgets.picker.ArrayWheelAdapter;
import br.gov.pr.detran.vistoria.widgets.picker.OnWheelChangedListener;
import br.gov.pr.detran.vistoria.widgets.picker.WheelView;

public class IdentificacaoRenavamActivity extends IdentificacaoAbstractActivity {

    private EditText renavamEditText;

    private CustomKeyboard digitosKeyboard;

    @Override
    protected void onStart() {
        super.onStart();
        preencheValores();
    }

    @Override
    protected void configurarTela() {
        // The layout is set first because the findViewById calls below need its views.
        setContentView(R.layout.activity_identificacao_renavam);
        super.configurarTela();

        characterWhitelist = "0123456789-";
        identificacaoDefault = getString(R.string.valor_default_renavam);

        // The minimum length is the full length of the default value.
        tamMinimo = identificacaoDefault.length();

        // An existing identificacao is kept, and spinnerValues gets one slot per default
        // character.
        this.identificacao = this.identificacao == null ? identificacaoDefault : this.identificacao;
        spinnerValues = spinnerValues == null ? new int[identificacaoDefault.length()] : spinnerValues;

        renavamEditText = (EditText) findViewById(R.id.renavamEditText);

        // Positions 0 to 10 index both identificacao and spinnerValues.
        inicializarDigitoWheel(R.id.renavamDigito1Wheel, 0);
        inicializarDigitoWheel(R.id.renavamDigito2Wheel, 1);
        inicializarDigitoWheel(R.id.renavamDigito3Wheel, 2);
        inicializarDigitoWheel(R.id.renavamDigito4Wheel, 3);
        inicializarDigitoWheel(R.id.renavamDigito5Wheel, 4);
        inicializarDigitoWheel(R.id.renavamDigito6Wheel, 5);
        inicializarDigitoWheel(R.id.renavamDigito7Wheel, 6);
        inicializarDigitoWheel(R.id.renavamDigito8Wheel, 7);
        inicializarDigitoWheel(R.id.renavamDigito9Wheel, 8);
        inicializarDigitoWheel(R.id.renavamDigito10Wheel, 9);
        inicializarDigitoWheel(R.id.renavamDigito11Wheel, 10);

        // Changing tab hides the keyboard and refreshes the field from identificacao.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                digitosKeyboard.hideCustomKeyboard();
                preencheValores();
            }
        });

        configurarTeclado();
    }

    private void inicializarDigitoWheel(final int id, final int pos) {
        String[] data = getResources().getStringArray(R.array.digitos);
        inicializarWheel(id, data, pos);
    }

    /**
     * Sets up each wheel the same way as for the plate: cyclic, started at the stored item index
     * for pos, with each change written into position pos.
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
                alterarValorRenavam(wheel, newValue, pos);
            }
        });
    }

    /**
     * Replaces the digit at pos, then pads with zeros and cuts to eleven characters so the string
     * always has a character for every wheel. Example: "123", pos 1 and chosen "9" give "193",
     * which becomes "19300000000".
     */
    private void alterarValorRenavam(WheelView wheel, int index, int pos) {
        char novoChar = ((ArrayWheelAdapter) wheel.getViewAdapter()).getItemText(index).charAt(0);
        identificacao = pos == 0 ? novoChar + identificacao.substring(1) : identificacao.substring(0, pos) + novoChar + (pos >= identificacao.length() - 1 ? "" : identificacao.substring(pos + 1));
        identificacao = (identificacao + "00000000000").substring(0, 11);
        spinnerValues[pos] = index;
    }

    /**
     * The text is left-padded with zeros and its last eleven characters are kept, so short input
     * is right-aligned: "12345" becomes "00000012345". Longer input keeps only its last eleven
     * characters, and empty text gives all zeros.
     */
    private void alterarValorRenavam(String valor) {
        int i;
        String identificacaoTmp = "00000000000" + valor;
        String valorRenavamComDv = identificacaoTmp.substring(identificacaoTmp.length() - 11);
        char numeros[] = valorRenavamComDv.toCharArray();
        Log.i("INFO", "VALOR RENAVAM: " + valorRenavamComDv);

        for (i = 0; i < numeros.length; i++) {
            int id = 0;

            switch (i) {
                case 0:
                    id = R.id.renavamDigito1Wheel;
                    break;
                case 1:
                    id = R.id.renavamDigito2Wheel;
                    break;
                case 2:
                    id = R.id.renavamDigito3Wheel;
                    break;
                case 3:
                    id = R.id.renavamDigito4Wheel;
                    break;
                case 4:
                    id = R.id.renavamDigito5Wheel;
                    break;
                case 5:
                    id = R.id.renavamDigito6Wheel;
                    break;
                case 6:
                    id = R.id.renavamDigito7Wheel;
                    break;
                case 7:
                    id = R.id.renavamDigito8Wheel;
                    break;
                case 8:
                    id = R.id.renavamDigito9Wheel;
                    break;
                case 9:
                    id = R.id.renavamDigito10Wheel;
                    break;
                case 10:
                    id = R.id.renavamDigito11Wheel;
                    break;
            }

            WheelView wheel = (WheelView) findViewById(id);

            // A character not found in the array puts the wheel at item 0.
            String[] data = getResources().getStringArray(R.array.digitos);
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

    @Override
    protected void configurarTeclado() {
        digitosKeyboard = new CustomKeyboard(this, R.id.digitsKeyboardview, R.xml.numeric_keyboard);
        digitosKeyboard.registerEditText(R.id.renavamEditText);

        renavamEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence c, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit, including the setText in preencheValores, realigns all eleven wheels.
            public void afterTextChanged(Editable s) {
                alterarValorRenavam(s.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open keyboard first, and only then the activity.
        if (digitosKeyboard.isCustomKeyboardVisible()) {
            digitosKeyboard.hideCustomKeyboard();
        } else {
            this.finish();
        }
    }

    /**
     * Applies the same zero padding to eleven digits, so "987" gives "00000000987". A null input
     * gives the default value.
     */
    protected String formatarIdentificacao(String identificacaoEntrada) {
        if (identificacaoEntrada != null) {
            String identificacaoTmp = "00000000000" + identificacaoEntrada;
            identificacaoEntrada = identificacaoTmp.substring(identificacaoTmp.length() - 11);
        } else identificacaoEntrada = identificacaoDefault;
        return identificacaoEntrada;
    }

    protected void preencheValores() {
        // A null value leaves the field unchanged. Otherwise the whole string goes into the field,
        // and the text watcher realigns the wheels from it.
        if (identificacao != null) {
            renavamEditText.setText(identificacao);
        }
    }
}
