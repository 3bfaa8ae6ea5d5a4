/*
 * Uploads the zip of one inspection's digitizations to the server, under the inspection's
 * transmission id, and turns the HTTP status into new situations. doInBackground reads the
 * logged-in user's token, posts the file, reads the whole response body and returns the status
 * code, or 0 when the transmission id is missing or an exception occurs. It also broadcasts an
 * expired-session notice on 401 and stores the response text as the package's service
 * notification. onPostExecute runs after it on the main thread: 200 or 508 marks the inspection
 * sent and removes its local files, and 520 marks it corrupted. Any other code marks a send
 * failure; in every case the inspection is then passed to salvarVistoria.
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
import br.gov.pr.detran.vistoria.services.ServiceConstants;
import br.gov.pr.detran.vistoria.services.VistoriaBroadcastNotifier;
import br.gov.pr.detran.vistoria.util.Parametros;
import br.gov.pr.detran.vistoria.util.StringUtils;
import br.gov.pr.detran.vistoria.widgets.httpClient.RestProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public class EnviarAnexoVistoriaTask extends AsyncTask<VistoriaPM, Void, Integer> {

    private Context context;
    private RestProvider restProvider;
    /**
     * Shared between doInBackground and onPostExecute; onPostExecute returns early while it is
     * null.
     */
    private VistoriaPM vistoriaPM;


    public EnviarAnexoVistoriaTask(Context context) {
        this.context = context;
        restProvider = new RestProvider(context);
    }

    @Override
    protected Integer doInBackground(VistoriaPM... params) {
        vistoriaPM = params[0];
        if (vistoriaPM != null && vistoriaPM.getPacoteVistoria() != null &&
                vistoriaPM.getPacoteVistoria().getIdTransmissao() != null &&
                vistoriaPM.getPacoteVistoria().getIdTransmissao().length() > 0) {

            String url = VistoriaServiceHelper.getUrl(Resources.ENVIAR_ANEXO_VISTORIA);
            // The remote id is given to postFile apart from the query parameters.
            String idVistoriaRemoto = vistoriaPM.getPacoteVistoria().getIdTransmissao();
            try {
                String responseText = null;
                UsuarioPM usuarioLogado = new LoginController(context).obterUsuarioLogado();
                // Without a valid token the request is treated as unauthorized
                int result = 401;
                if (usuarioLogado != null && usuarioLogado.getToken() != null && usuarioLogado.getToken().length() > 0) {
                    Log.i("EnviarDadosVistoriaTask", "doInBackground: O anexo da vistoria de id " + vistoriaPM.getIdVistoria() + " está pronto para ser enviado...");

                    String filePath = Parametros.PATH_IMAGE;
                    // The file path is PATH_IMAGE, the separator and the cleaned package name plus
                    // ".zip"; a name of pkg1 that removerCaracEspecial leaves unchanged gives
                    // PATH_IMAGE/pkg1.zip.
                    String fileName = StringUtils.removerCaracEspecial(vistoriaPM.getNomePacoteDigitalizacoes()).concat(".zip");

                    Map<String, Object> queryParams = new HashMap<>();
                    queryParams.put("nomeArquivo", fileName);

                    Log.i("EnviarAnexoVistoriaTask", "doInBackground: O anexo da vistoria de id " + vistoriaPM.getIdVistoria() + " está sendo enviado...");

                    HttpResponse resposta = restProvider.postFile(url, queryParams, idVistoriaRemoto, filePath.concat(File.separator).concat(fileName), usuarioLogado.getToken());

                    // readLine drops line terminators and nothing is appended between lines, so a
                    // multi-line body is joined into one line.
                    BufferedReader leitor = new BufferedReader(new InputStreamReader(resposta.getEntity().getContent()));
                    StringBuffer sb = new StringBuffer("");
                    String linha;
                    while ((linha = leitor.readLine()) != null) {
                        sb.append(linha);
                    }
                    leitor.close();
                    // The real status replaces the 401 default, so a 401 from the server also
                    // triggers the expired-session broadcast below.
                    result = resposta.getStatusLine().getStatusCode();
                    responseText = sb.toString().trim();
                }
                // When a 401 also carries a body, the body overwrites this session message in the
                // next block.
                if (result == 401) {
                    VistoriaBroadcastNotifier broadcaster = new VistoriaBroadcastNotifier(context);
                    String msg = "A sessão do usuário logado foi expirada. Realize o login novamente!";
                    broadcaster.broadcastIntentWithState(ServiceConstants.STATUS.SESSAO_EXPIRADA, msg);
                    vistoriaPM.getPacoteVistoria().setNotificacaoServico(msg);
                }
                if (responseText != null && responseText.length() > 0) {
                    // The body is passed through converterParaISO8859_1 before it is stored as the
                    // notification.
                    String respostaServico = StringUtils.converterParaISO8859_1(responseText);
                    vistoriaPM.getPacoteVistoria().setNotificacaoServico( respostaServico );
                }
                return result;
            } catch (Exception e) {
                Log.e("EnviarAnexoVistoriaTask", e.getMessage() == null ? "Null pointer em doInBackground" : e.getMessage());
                e.printStackTrace();
            }

        } else {
            Log.i("EnviarAnexoVistoriaTask", "doInBackground: Nenhum vistoria foi informada ...");
        }
        // Reached on a missing transmission id or after an exception; with a package present,
        // onPostExecute treats 0 as a send failure.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Without an inspection or its package nothing was sent (see doInBackground), and nothing
        // is saved.
        if (vistoriaPM == null || vistoriaPM.getPacoteVistoria() == null) {
            return;
        }
        // 508 is handled exactly like 200.
        if (result == 200 || result == 508) {
            vistoriaPM.setSituacaoVistoria(SituacaoVistoria.AGUARDANDO_ANALISE);
            vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.ENVIADO);
            // Local files are removed only on success, so after a failure they remain for another
            // upload.
            new VistoriaController(context).removerArquivosVistoria(vistoriaPM.getNomePacoteDigitalizacoes());
        } else if(result == 520) {
            vistoriaPM.setSituacaoVistoria(SituacaoVistoria.CORROMPIDO);
            vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.CORROMPIDO);
        } else {
            // Example: an exception in doInBackground returns 0, which lands here and leaves the
            // inspection AGUARDANDO_TRANSMISSAO with package FALHA_ENVIO.
            vistoriaPM.setSituacaoVistoria(SituacaoVistoria.AGUARDANDO_TRANSMISSAO);
            vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.FALHA_ENVIO);
        }

        Log.i("EnviarAnexoVistoriaTask", "onPostExecute: "+(result == 200 || result == 508 ? "Anexo da vistoria enviado com sucesso" : "Falha ao enviar o anexo da vistoria")+"! Atualizando status da vistoria...");
        // Saved for every result code once the inspection and package exist, including failures
        // and 520.
        new VistoriaController(context).salvarVistoria(vistoriaPM);
    }
}
