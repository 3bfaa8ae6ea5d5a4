/*
 * Shows the photo names passed in the launching intent as full-screen pages of a ViewPager. It
 * opens on the selected name and follows the selection as the user swipes. The current selection
 * decides whether the delete button is visible and which file a delete removes. A delete that
 * succeeds just closes the screen; one that throws returns to FotosActivity with an error message
 * for it to show. With no list, the screen only shows an error and closes.
 */
package br.gov.pr.detran.vistoria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.widgets.dialog.DialogCallback;
import br.gov.pr.detran.vistoria.widgets.photo.FullScreenImageAdapter;

import java.util.ArrayList;

public class FotoFullscreenActivity extends VistoriaAbstractActivity {

    private ArrayList<String> listaImagens;
    private ViewPager viewPager;
    private FullScreenImageAdapter adapter;
    private String imagemSelecionada;
    private Bundle args;
    private float degrees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        listaImagens = new ArrayList<String>();

        if (getIntent().getExtras() != null) {
            args = getIntent().getExtras();
            imagemSelecionada = args.getString("nomeArquivoGerado");
            // getStringArrayList gives null when the key is absent, which the size check below
            // treats like an empty list.
            listaImagens = args.getStringArrayList("listaImagens");
            // Read as an int and widened to float; an absent key gives 0.
            degrees = args.getInt("degrees");
        }

        if (listaImagens != null && listaImagens.size() > 0) {
            setContentView(R.layout.activity_foto_fullscreen);
            configurarTela();
        } else {
            // No layout is set on this path; the dialog's callback closes the activity.
            DialogHelper.mostrarErro("Lista da imagens não foi carregada!", new DialogCallback() {
                @Override
                public void execute(Object... object) {
                    finish();
                }
            });
        }
    }

    public void onClickCancelar(View v) {
        finish();
    }

    public void onClickExcluir(View v) {

        DialogHelper.mostrarConfirmacao(getString(R.string.msg_conf_apagar_foto), new DialogCallback() {

            @Override
            public void execute(Object... object) {

                Intent redirectIntent;

                try {

                    // imagemSelecionada is the photo on the current page, kept up to date by
                    // onPageSelected, so the file removed is the one on screen.
                    ImageUtils.removerFotoCompleto(imagemSelecionada, FotoFullscreenActivity.this);
                    finish();

                } catch (Exception e) {
                    // CLEAR_TOP finishes the activities above an existing FotosActivity, and
                    // FotosActivity.onCreate shows msgErro when it is created without saved state.
                    redirectIntent = new Intent(FotoFullscreenActivity.this, FotosActivity.class);
                    redirectIntent.putExtra("msgErro", "Falha ao excluir a imagem...");
                    redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(redirectIntent, 0);
                    e.printStackTrace();
                }

            }
        }, null);

    }

    private void configurarTela() {
        int position = listaImagens.indexOf(imagemSelecionada);
        // A selected name missing from the list (or null) yields -1; fall back to the first page
        // so setCurrentItem gets a valid index, and select its photo, which is the one shown.
        if (position < 0) {
            position = 0;
            imagemSelecionada = listaImagens.get(position);
        }

        final ImageButton btnExcluir = (ImageButton) findViewById(R.id.excluirDigitalizacaoButton);

        // Names containing "@" get no delete button; the same test runs again on every page
        // change.
        btnExcluir.setVisibility(imagemSelecionada.contains("@") ? View.GONE : View.VISIBLE);

        viewPager = (ViewPager) findViewById(R.id.digitalizacoesFullscreenViewPager);
        adapter = new FullScreenImageAdapter(this);
        viewPager.setAdapter(adapter);
        adapter.getPageTitle(position);
        // The adapter is loaded from listaImagens, and onPageSelected indexes that same list with
        // the page position, so page n is taken to show the nth name.
        adapter.loadData(listaImagens);
        adapter.setDegrees(degrees);
        viewPager.setCurrentItem(position);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                imagemSelecionada = listaImagens.get(position);
                btnExcluir.setVisibility(imagemSelecionada.contains("@") ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

}
