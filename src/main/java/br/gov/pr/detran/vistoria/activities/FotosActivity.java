/*
 * Lists the photos of the vistoria in progress in a grid, lets the user add an extra photo and
 * then records it as an attached scan of that vistoria. init finds the vistoria (from the service
 * cache or the controller), builds the layout, the description dialog and the photo folder path,
 * and fills the grid. It runs again on restart and on every activity result. A photo result makes
 * gravarDigitalizacao check conformity against the current GPS position and read the description
 * back from the image's EXIF data. If the file update succeeds, it adds the record to the vistoria
 * and saves it. The vistoria id, package name and file name survive recreation through the saved
 * state.
 */
package br.gov.pr.detran.vistoria.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import br.gov.pr.detran.vistoria.R;
import br.gov.pr.detran.vistoria.activities.base.VistoriaAbstractActivity;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.Digitalizacao;
import br.gov.pr.detran.vistoria.helpers.DialogHelper;
import br.gov.pr.detran.vistoria.helpers.FotoHelper;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.Parametros;
import br.gov.pr.detran.vistoria.widgets.dialog.DialogCallback;
import br.gov.pr.detran.vistoria.widgets.gps.GPSTracker;
import br.gov.pr.detran.vistoria.widgets.photo.GridViewImageAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FotosActivity extends VistoriaAbstractActivity {

    private FotoHelper fotoHelper;
    private GridView gridView;
    private GridViewImageAdapter adapter;
    private Bundle args;
    private long idVistoria;
    private String nomePacote;
    private String diretorioFotos;

    private String nomeArquivoGerado;
    private EditText nomeFotoEditText;
    private Dialog nomeFotoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        init();

        // FotoFullscreenActivity reopens this screen with "msgErro" when a delete fails.
        String msgErro = getIntent().getStringExtra("msgErro");
        // Checking savedInstanceState shows the message only on first creation, not again when the
        // activity is recreated from saved state.
        if (savedInstanceState == null && !TextUtils.isEmpty(msgErro)) {
            DialogHelper.registrarActivity(this);
            DialogHelper.mostrarErro(msgErro);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DialogHelper.registrarActivity(this);
        init();
    }

    private void init() {
        // Extras come from the launching intent, or from a result merged into it by
        // onActivityResult, which is how a new nomeArquivoGerado reaches this screen after a photo
        // is taken.
        if (getIntent().getExtras() != null) {
            args = getIntent().getExtras();
            nomeArquivoGerado = args.getString("nomeArquivoGerado");
        }

        // Sets idVistoria and nomePacote, which everything below depends on; when no vistoria is
        // found they keep whatever they held before.
        carregarVistoriaIniciada();

        if (!TextUtils.isEmpty(nomePacote)) {

            // Each init call sets the layout and builds a new dialog, so the views and grid are
            // rebuilt on every restart and result.
            setContentView(R.layout.activity_fotos);

            nomeFotoEditText = new EditText(FotosActivity.this);

            nomeFotoDialog = new AlertDialog.Builder(FotosActivity.this)
                .setTitle("Descrição da Digitalização").setView(nomeFotoEditText).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String descricaoFoto = nomeFotoEditText.getText().toString().trim();

                        // An empty or blank description shows an error (the button closes the dialog
                        // anyway); only a non-empty one starts the extra-photo capture.
                        if (!TextUtils.isEmpty(descricaoFoto)) {
                            // The typed description is only passed on here and not kept in a
                            // field; gravarDigitalizacao later takes the description from the
                            // image's EXIF UserComment.
                            fotoHelper.adicionarFotoAdicional(nomePacote, descricaoFoto, ImageUtils.obterIndiceAdicional());
                            dialog.dismiss();
                        } else {
                            DialogHelper.mostrarErro("Descrição da Foto é obrigatória!");
                        }
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                }).create();

            // onRestoreInstanceState rebuilds the same path; the grid shows this folder and
            // gravarDigitalizacao reads the new file from it.
            diretorioFotos = Parametros.PATH_IMAGE + File.separator + nomePacote;

            fotoHelper = new FotoHelper(this);
            configurarGrid();
        } else {
            DialogHelper.mostrarErro("Não foi possível encontrar a entidade para associar às fotos.");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        args = (savedInstanceState == null) ? new Bundle() : savedInstanceState;

        // onRestoreInstanceState runs after onCreate, so these saved values replace those that
        // init read from the intent and the cached vistoria. The keys must match
        // onSaveInstanceState, including "nomePacoteVistoria" for nomePacote.
        idVistoria = args.getLong("idVistoria");
        nomePacote = args.getString("nomePacoteVistoria");
        nomeArquivoGerado = args.getString("nomeArquivoGerado");

        diretorioFotos = Parametros.PATH_IMAGE + File.separator + nomePacote;

        if (adapter != null && !TextUtils.isEmpty(diretorioFotos)) {
            configurarGrid();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("idVistoria", idVistoria);
        outState.putString("nomePacoteVistoria", nomePacote);
        outState.putString("nomeArquivoGerado", nomeArquivoGerado);
        super.onSaveInstanceState(outState);
    }

    public void onClickVoltar(View v) {
        finish();
    }

    private void configurarGrid() {
        gridView = (GridView) findViewById(R.id.fotosGridview);
        fotoHelper.configurarGrid(gridView, diretorioFotos);
    }

    public void onClickFoto(View v) {
        if (!TextUtils.isEmpty(nomePacote)) {
            // init builds the dialog only when nomePacote is non-empty, so this same test keeps a
            // null dialog from being shown.
            nomeFotoDialog.show();
        } else {
            DialogHelper.mostrarErro("Nome do Pacote da Vistoria não foi definido.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Merging the result extras into this activity's intent lets init pick up the result's
            // nomeArquivoGerado. init must run before gravarDigitalizacao, which reads that value
            // along with idVistoria and diretorioFotos.
            getIntent().putExtras(data);
        }

        init();

        // The photo request with its success result means a photo was taken and must be saved; a
        // cancelled result only reports an error.
        if (requestCode == Parametros.REQUEST_TAKE_PHOTO && resultCode == RESULT_FIRST_USER) {
            gravarDigitalizacao();
        } else if (resultCode == RESULT_CANCELED) {
            // RESULT_CANCELED from any request code lands here. Null data or data without extras
            // gives the default message; extras without msgErro leave mensagemErro null, so no
            // dialog is shown.
            String mensagemErro = null;
            if (data != null && data.getExtras() != null) {
                mensagemErro = data.getExtras().getString("msgErro");
            } else {
                mensagemErro = "Falha ao realizar a foto. Por favor, tente novamente.";
            }
            if (!TextUtils.isEmpty(mensagemErro)) {
                DialogHelper.mostrarErro(mensagemErro);
            }
        }
    }

    private void gravarDigitalizacao() {

        DialogCallback fatalCallback = new DialogCallback() {

            @Override
            public void execute(Object... params) {
                // Both fatal paths return to MenuVistoriaActivity, clearing the screens above it
                // if it is already running.
                Intent redirectIntent = new Intent(FotosActivity.this, MenuVistoriaActivity.class);
                redirectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(redirectIntent);
            }
        };

        // Verifica se o IdVistoria foi recuperado
        if (idVistoria == 0) {
            // 0 is the field's default, left when carregarVistoriaIniciada found nothing and
            // nothing was restored.
            String msg = MensagemVistoria.SALVAR_VISTORIA_ERRO.getMensagem();

            DialogHelper.mostrarErroFatal(msg, fatalCallback);
        } else {
            GPSTracker gpsTracker = new GPSTracker(FotosActivity.this);

            // The controller returns a MensagemVistoria id; any id other than SUCESSO is turned
            // back into its enum's message and ends the flow with a fatal error.
            int idMsgConformidade = getController().validarConformidadeDigitalizacao(idVistoria, gpsTracker.getLatitude(),
                gpsTracker.getLongitude());
            if (idMsgConformidade != MensagemVistoria.SUCESSO.getId()) {
                DialogHelper.mostrarErroFatal(MensagemVistoria.getMensagemVistoriaEnum(idMsgConformidade).getMensagem(),
                    fatalCallback);
            } else {
                progressDialog.setMessage("Gravando digitalização no dispositivo...");
                progressDialog.show();

                // Obter a Vistoria
                VistoriaPM vistoriaPM = getController().obterVistoria(idVistoria);

                // Cria a lista de digitalização se ainda não existir
                if (vistoriaPM.getListaDigitalizacaoAnexada() == null) {
                    vistoriaPM.setListaDigitalizacaoAnexada(new ArrayList<DigitalizacaoAnexadaPM>());
                }

                ExifInterface exifInterface = null;

                try {
                    exifInterface = new ExifInterface(diretorioFotos + File.separator + nomeArquivoGerado);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The fallback applies only when the file cannot be opened; getAttribute returns
                // null when the UserComment tag is absent, so descricao can then be null.
                String descricao = exifInterface == null ? "Imagem Adicional" : exifInterface.getAttribute("UserComment");

                DigitalizacaoAnexadaPM digitalizacao = new DigitalizacaoAnexadaPM();
                digitalizacao.setIdVistoria(idVistoria);
                digitalizacao.setIdDigitalizacao(null);
                digitalizacao.setDescricao(descricao);
                digitalizacao.setNomeArquivo(nomeArquivoGerado);
                digitalizacao.setDigitalizacao(Digitalizacao.OUTRO);

                // The record is added to the list and the vistoria saved only when this update
                // reports success; otherwise nothing is persisted, and the progress dialog is
                // hidden either way.
                boolean atualizadoComSucesso = ImageUtils.atualizarDigitalizacao(digitalizacao, 0, vistoriaPM.getDataRealizacao(),
                    diretorioFotos);

                if (atualizadoComSucesso) {
                    vistoriaPM.getListaDigitalizacaoAnexada().add(digitalizacao);
                    getController().salvarVistoria(vistoriaPM);
                }

                progressDialog.hide();
            }
        }
    }

    /**
     * Verificar se a vistoria estava em andamento e recarrega os dados.
     */
    private void carregarVistoriaIniciada() {
        // A vistoria cached in VistoriaEletronicaService is reused. Otherwise the controller's
        // started vistoria is loaded and cached, null included, so a later call asks the
        // controller again.
        VistoriaPM vistoriaIniciada = VistoriaEletronicaService.getVistoriaEmRegistro();

        if (vistoriaIniciada == null) {
            vistoriaIniciada = getController().obterVistoriaIniciada();
            VistoriaEletronicaService.setVistoriaEmRegistro(vistoriaIniciada);
        }

        if (vistoriaIniciada != null) {
            idVistoria = vistoriaIniciada.getIdVistoria();
            nomePacote = vistoriaIniciada.getNomePacoteDigitalizacoes();
        } else {
            Log.i("Info: ", "Nenhuma vistoria foi recarregada... ");
        }
    }
}
