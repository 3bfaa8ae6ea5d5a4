/*
 * Validates the package of a stored inspection, looked up by id, and records the outcome on it.
 * doInBackground loads the inspection through VistoriaController and asks validarPacoteVistoria
 * for a result code only when the inspection has attached digitizations; otherwise it returns the
 * PACOTE_VISTORIA code. onPostExecute runs after it on the main thread, treats only SUCESSO's id
 * as success, sets the inspection and package situations to match, and passes the inspection to
 * salvarVistoria.
 */
package br.gov.pr.detran.vistoria.services.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.MotivoIndeferimento;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.util.ImageUtils;

public class EmpacotarVistoriaTask extends AsyncTask<Long, Void, Integer> {

    /**
     * Loaded in doInBackground and read in onPostExecute; null when no inspection matches the id,
     * and then nothing is saved.
     */
    private VistoriaPM vistoriaPM;
    private Context context;

    public EmpacotarVistoriaTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Long... idsVistoria) {
        Integer result;

        VistoriaController controller = new VistoriaController(context);
        // Only the first id is used; a call with no ids throws here.
        vistoriaPM = controller.obterVistoria(idsVistoria[0]);

        if (vistoriaPM != null && vistoriaPM.getListaDigitalizacaoAnexada() != null &&
                vistoriaPM.getListaDigitalizacaoAnexada().size() > 0) {
            Log.i("EmpacotarVistoriaTask", "doInBackground: Iniciando empacotamento da vistoria ...");
            result = controller.validarPacoteVistoria(vistoriaPM);
        } else {
            if (vistoriaPM == null) {
                Log.i("EmpacotarVistoriaTask", "doInBackground: Nenhuma vistoria foi informada ...");
            } else {
                Log.i("EmpacotarVistoriaTask", "doInBackground: Vistoria foi informada, " +
                        "mas não consta lista de digitalizacoes (listaDigitalizacaoAnexada ) ...");
            }
            // The same code is returned for a missing inspection and for an empty digitization
            // list.
            result = MensagemVistoria.PACOTE_VISTORIA.getId();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (vistoriaPM != null) {
            // Every code other than SUCESSO's id goes to the failure branch, including
            // PACOTE_VISTORIA from an empty list.
            if (MensagemVistoria.SUCESSO.getId() == result.intValue()) {
                Log.i("EmpacotarVistoriaTask", "onPostExecute: Pacote vistoria gerado com sucesso! " +
                        "Iniciando gravação da vistoria ...");
                vistoriaPM.setSituacaoVistoria(SituacaoVistoria.AGUARDANDO_TRANSMISSAO);

                vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.AGUARDANDO_CONEXAO);
                // The size is taken from the package named by getNomePacoteDigitalizacoes, which
                // the validation step is expected to have produced.
                vistoriaPM.setTamanhoPacoteImagens(ImageUtils.obterTamanhoPacote(vistoriaPM.getNomePacoteDigitalizacoes()));
            } else {
                // The message text is used only for the log; the stored state is the same for
                // every failure code.
                String msg = MensagemVistoria.getMensagemVistoriaEnum(result).getMensagem();
                vistoriaPM.setSituacaoVistoria(SituacaoVistoria.INCONSISTENTE);
                vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.FALHA_ENVIO);
                vistoriaPM.setMotivoIndeferimento(MotivoIndeferimento.PACOTE_CORROMPIDO);
                Log.e("EmpacotarVistoriaTask", "onPostExecute: Falha ao gerar o pacote da vistoria. Causa: "+msg);
            }
            // Both branches save, so a failed package is also stored, with its INCONSISTENTE
            // situation.
            new VistoriaController(context).salvarVistoria(vistoriaPM);
        }
    }

}
