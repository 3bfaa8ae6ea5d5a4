/*
 * Lets the user enter a 17-character chassis value either on seventeen cyclic wheels or by typing
 * in an EditText with a custom keyboard. Both are kept in step through identificacao, a string
 * padded with "_". Turning a wheel rewrites its character in identificacao and stores the wheel's
 * item index in spinnerValues. Each text edit pads the text and moves every wheel to the matching
 * character. On start and on each tab change, preencheValores copies identificacao into the text
 * field, whose watcher then resets the wheels. The character whitelist, default value and minimum
 * length assigned here are inherited fields.
 */
package br.gov.pr.detran.vistoria.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TabHost;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.IdentificacaoAbstractActivity;
import br.gov.pr.detran.vistoria.widgets.keyboard.CustomKeyboard;
import br.gov.pr.detran.vistoria.widgets.picker.ArrayWheelAdapter;
import br.gov.pr.detran.vistoria.widgets.picker.OnWheelChangedListener;
import br.gov.pr.detran.vistoria.widgets.picker.WheelView;

public class IdentificacaoChassiActivity extends IdentificacaoAbstractActivity {

    private CustomKeyboard chassiKeyboard;
    private EditText chassiEditText;

    @Override
    protected void onStart() {
        super.onStart();
        preencheValores();
    }

    @Override
    protected void configurarTela() {
        setContentView(R.layout.activity_identificacao_chassi);

        super.configurarTela();

        characterWhitelist = "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789_";
        identificacaoDefault = getString(R.string.valor_default_chassi);
        tamMinimo = 3;

        // A shorter value (a chassis saved with fewer characters) is padded with "_", so every
        // wheel has its position in it.
        identificacao = identificacao == null ? identificacaoDefault
            : (identificacao + identificacaoDefault).substring(0, identificacaoDefault.length());
        // spinnerValues holds one wheel item index per position, and the wheels below index it
        // from 0 to 16, so the default value must be at least 17 characters long; an existing
        // array is kept.
        spinnerValues = spinnerValues == null ? new int[identificacaoDefault.length()] : spinnerValues;

        chassiEditText = (EditText) findViewById(R.id.chassiEditText);

        // Wheel k edits position k-1 of identificacao.
        inicializarChassiWheel(R.id.chassiCaracter1Wheel, 0);
        inicializarChassiWheel(R.id.chassiCaracter2Wheel, 1);
        inicializarChassiWheel(R.id.chassiCaracter3Wheel, 2);
        inicializarChassiWheel(R.id.chassiCaracter4Wheel, 3);
        inicializarChassiWheel(R.id.chassiCaracter5Wheel, 4);
        inicializarChassiWheel(R.id.chassiCaracter6Wheel, 5);
        inicializarChassiWheel(R.id.chassiCaracter7Wheel, 6);
        inicializarChassiWheel(R.id.chassiCaracter8Wheel, 7);
        inicializarChassiWheel(R.id.chassiCaracter9Wheel, 8);
        inicializarChassiWheel(R.id.chassiCaracter10Wheel, 9);
        inicializarChassiWheel(R.id.chassiCaracter11Wheel, 10);
        inicializarChassiWheel(R.id.chassiCaracter12Wheel, 11);
        inicializarChassiWheel(R.id.chassiCaracter13Wheel, 12);
        inicializarChassiWheel(R.id.chassiCaracter14Wheel, 13);
        inicializarChassiWheel(R.id.chassiCaracter15Wheel, 14);
        inicializarChassiWheel(R.id.chassiCaracter16Wheel, 15);
        inicializarChassiWheel(R.id.chassiCaracter17Wheel, 16);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                chassiKeyboard.hideCustomKeyboard();
                preencheValores();
            }
        });

        // Runs last because it attaches a watcher to chassiEditText, which is found above. The tab
        // listener uses chassiKeyboard, which is created there before any tab change can fire.
        this.configurarTeclado();
    }

    private void inicializarChassiWheel(int idResource, final int pos) {

        // All wheels share the caracteresChassi array, so a given item index maps to the same
        // character at every position.
        String[] data = getResources().getStringArray(R.array.caracteresChassi);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, data);
        adapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.default_xxxlarge_text_size));

        final WheelView wheel = (WheelView) findViewById(idResource);
        wheel.setViewAdapter(adapter);
        wheel.setVisibleItems(2);
        // spinnerValues holds item indices, not characters, so a kept array puts each wheel back
        // on its previous item.
        wheel.setCurrentItem(spinnerValues != null ? spinnerValues[pos] : 0);
        wheel.setCyclic(true);

        wheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                alterarValorChassi(wheel, newValue, pos);
            }
        });
    }

    private void alterarValorChassi(WheelView wheel, int newValue, int pos) {
        ArrayWheelAdapter<String> adapter = (ArrayWheelAdapter<String>) wheel.getViewAdapter();
        char novoChar = adapter.getItemText(newValue).charAt(0);

        // Example: with identificacao as 17 "_" and 'A' chosen on the third wheel (pos 2), the
        // result is "__A" followed by 14 "_". The last position takes no suffix, and pos must be
        // less than the current length or substring throws.
        identificacao = pos == 0 ? novoChar + identificacao.substring(1) : identificacao.substring(0, pos) + novoChar
            + (pos >= (identificacao.length() - 1) ? "" : identificacao.substring(pos + 1));

        // Padding and then cutting to 17 keeps identificacao at exactly 17 characters, which
        // preencheValores needs before it copies the value to the field.
        identificacao = (identificacao + "_________________").substring(0, 17);

        spinnerValues[pos] = newValue;
    }

    private void alterarValorChassi(String valor) {
        // Example: typed "9BW" becomes "9BW" plus 14 "_", so wheels 4 to 17 go to the item
        // starting with "_", or to item 0 if there is none. Text longer than 17 characters is cut.
        char[] caracteres = (valor + "_________________").substring(0, 17).toCharArray();

        for (int i = 0; i < caracteres.length; i++) {
            int id = 0;
            switch (i) {
                case 0:
                    id = R.id.chassiCaracter1Wheel;
                    break;
                case 1:
                    id = R.id.chassiCaracter2Wheel;
                    break;
                case 2:
                    id = R.id.chassiCaracter3Wheel;
                    break;
                case 3:
                    id = R.id.chassiCaracter4Wheel;
                    break;
                case 4:
                    id = R.id.chassiCaracter5Wheel;
                    break;
                case 5:
                    id = R.id.chassiCaracter6Wheel;
                    break;
                case 6:
                    id = R.id.chassiCaracter7Wheel;
                    break;
                case 7:
                    id = R.id.chassiCaracter8Wheel;
                    break;
                case 8:
                    id = R.id.chassiCaracter9Wheel;
                    break;
                case 9:
                    id = R.id.chassiCaracter10Wheel;
                    break;
                case 10:
                    id = R.id.chassiCaracter11Wheel;
                    break;
                case 11:
                    id = R.id.chassiCaracter12Wheel;
                    break;
                case 12:
                    id = R.id.chassiCaracter13Wheel;
                    break;
                case 13:
                    id = R.id.chassiCaracter14Wheel;
                    break;
                case 14:
                    id = R.id.chassiCaracter15Wheel;
                    break;
                case 15:
                    id = R.id.chassiCaracter16Wheel;
                    break;
                case 16:
                    id = R.id.chassiCaracter17Wheel;
                    break;
            }

            WheelView wheel = (WheelView) findViewById(id);

            String[] data = getResources().getStringArray(R.array.caracteresChassi);
            int seleccao = 0;
            // The first item whose text starts with the character wins; a character not in the
            // array leaves index 0.
            for (int j = 0; j < data.length; j++) {
                if (data[j].charAt(0) == caracteres[i]) {
                    seleccao = j;
                    break;
                }
            }
            wheel.setCurrentItem(seleccao);
        }
    }

    @Override
    protected void configurarTeclado() {

        chassiKeyboard = new CustomKeyboard(this, R.id.chassiKeyboardview, R.xml.chassi_keyboard);
        chassiKeyboard.registerEditText(R.id.chassiEditText);

        chassiEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText from preencheValores, so the wheels always
                // follow the text field.
                alterarValorChassi(s.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard; only a second press, with it hidden, finishes the
        // activity.
        if (chassiKeyboard.isCustomKeyboardVisible()) {
            chassiKeyboard.hideCustomKeyboard();
        } else {
            this.finish();
        }
    }

    protected void preencheValores() {
        // Only a full 17-character value is copied to the field, with the trailing "_"
        // placeholders removed; an inner one keeps the later characters in their positions.
        if (identificacao != null && identificacao.length() == 17) {
            // setText fires the watcher in configurarTeclado, which resets all wheels from this
            // trimmed text after padding it back to 17.
            chassiEditText.setText(identificacao.replaceAll("_+$", ""));
        }
    }
}
