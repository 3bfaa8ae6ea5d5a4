/*
 * Asks the server for the current situation of one inspection that already has a transmission id,
 * and copies a changed situation into the local object. doInBackground makes the request and
 * changes the shared vistoriaPM field; onPostExecute, which AsyncTask runs after it on the main
 * thread, hands that object to VistoriaController.salvarVistoria only when the returned flag is
 * true. Any exception is logged and counts as "no change".
 */
package br.gov.pr.detran.vistoria.services.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.pms.UsuarioPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.Resources;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.helpers.VistoriaServiceHelper;
import br.gov.pr.detran.vistoria.vo.VistoriaVO;
import br.gov.pr.detran.vistoria.widgets.httpClient.RestProvider;

import java.util.HashMap;
import java.util.Map;

public class AtualizarSituacaoVistoriaTask extends AsyncTask<VistoriaPM, Void, Boolean> {

    private Context context;
    private RestProvider restProvider;
    /**
     * Set in doInBackground and read in onPostExecute; stays null when the task is run with a null
     * argument.
     */
    private VistoriaPM vistoriaPM;


    public AtualizarSituacaoVistoriaTask(Context context) {
        this.context = context;
        restProvider = new RestProvider(context);
    }

    @Override
    protected Boolean doInBackground(VistoriaPM... params) {
        Boolean situacaoMudou = false;

        // Only the first argument is used; running the task with no arguments throws here, before
        // any check.
        vistoriaPM = params[0];
        if (vistoriaPM != null && vistoriaPM.getPacoteVistoria() != null
                && vistoriaPM.getPacoteVistoria().getIdTransmissao() != null
                && vistoriaPM.getPacoteVistoria().getIdTransmissao().length() > 0) {
            // The appended placeholder has the same name as the key put into queryParams below.
            String url = VistoriaServiceHelper.getUrl(Resources.OBTER_SITUACAO_VISTORIA).concat("/{idTransmissao}");
            VistoriaVO vistoriaRetornada = null;

            try {
                UsuarioPM usuarioLogado = new LoginController(context).obterUsuarioLogado();
                // Without a non-empty token no request is made, vistoriaRetornada stays null and
                // the task returns false.
                if (usuarioLogado != null && usuarioLogado.getToken() != null && usuarioLogado.getToken().length() > 0) {

                    Map<String, Object> queryParams = new HashMap<>();
                    queryParams.put("idTransmissao", vistoriaPM.getPacoteVistoria().getIdTransmissao());

                    vistoriaRetornada = (VistoriaVO) restProvider.getObjeto(url, queryParams, null,
                            VistoriaVO.class, usuarioLogado.getToken());
                }
                // Enum compareTo is zero only for the same constant, so equal situations leave
                // everything untouched; a null situation on either side throws here and is caught
                // below as false.
                if(vistoriaRetornada != null && (vistoriaRetornada.getSituacaoVistoria().compareTo(vistoriaPM.getSituacaoVistoria()) != 0)) {
                    // Only a rejection copies the refusal reason, and only AGUARDANDO_ANALISE also
                    // marks the package ENVIADO; other situations change just the situation.
                    if( SituacaoVistoria.REJEITADO == vistoriaRetornada.getSituacaoVistoria() ){
                        vistoriaPM.setMotivoIndeferimento(vistoriaRetornada.getMotivoIndeferimento());
                    }
                    if( SituacaoVistoria.AGUARDANDO_ANALISE == vistoriaRetornada.getSituacaoVistoria() ){
                        vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.ENVIADO);
                    }
                    vistoriaPM.setSituacaoVistoria(vistoriaRetornada.getSituacaoVistoria());
                    situacaoMudou = true;
                }
            } catch (Exception e) {
                // getMessage may be null, for example on a NullPointerException, so a fixed text
                // is logged instead.
                Log.e("INFO",e.getMessage() == null ? "Null pointer em doInBackground":e.getMessage());
                e.printStackTrace();
            }
        }
        return situacaoMudou;
    }

    @Override
    protected void onPostExecute(Boolean situacaoMudou) {
        super.onPostExecute(situacaoMudou);

        if(situacaoMudou) {
            new VistoriaController(context).salvarVistoria(vistoriaPM);
        } else {
            Log.i("INFO", "Vistoria não necessita ser atualizada...");
        }
    }
}
