/*
 * Sends one inspection record to a remote service in the background and writes the outcome back
 * onto that record. doInBackground reads the logged-in user's token, builds a package with
 * gerarPacote, posts it as JSON, and maps the HTTP status and body onto the record's situation,
 * package situation and notification text. In every case with a non-null record, it then saves the
 * record through VistoriaController. gerarPacote copies the record into VO objects and writes the
 * inspection JSON string that travels inside the package by hand. Only a 200 answer whose body
 * decodes to a non-negative number makes onPostExecute start EnviarAnexoVistoriaTask on the serial
 * executor with the same record.
 */
package br.gov.pr.detran.vistoria.services.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import br.gov.pr.detran.vistoria.controllers.LoginController;
import br.gov.pr.detran.vistoria.controllers.VistoriaController;
import br.gov.pr.detran.vistoria.domains.pms.AvariaPM;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.domains.pms.UsuarioPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.Digitalizacao;
import br.gov.pr.detran.vistoria.enumeration.MotivoIndeferimento;
import br.gov.pr.detran.vistoria.enumeration.Resources;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.helpers.VistoriaServiceHelper;
import br.gov.pr.detran.vistoria.services.ServiceConstants;
import br.gov.pr.detran.vistoria.services.VistoriaBroadcastNotifier;
import br.gov.pr.detran.vistoria.util.StringUtils;
import br.gov.pr.detran.vistoria.util.Util;
import br.gov.pr.detran.vistoria.vo.AvariaVO;
import br.gov.pr.detran.vistoria.vo.DigitalizacaoAnexadaVO;
import br.gov.pr.detran.vistoria.vo.PacoteVistoriaVO;
import br.gov.pr.detran.vistoria.vo.VistoriaVO;
import br.gov.pr.detran.vistoria.widgets.httpClient.RestProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Takes the record to send as input, reports no progress, and returns a Boolean that tells
 * onPostExecute whether the attachment step may start.
 */
public class EnviarDadosVistoriaTask extends AsyncTask<VistoriaPM, Void, Boolean>{

	private Context context;
	private RestProvider restProvider;
	/**
	 * Set in doInBackground and read later in onPostExecute, which AsyncTask runs after
	 * doInBackground finishes, so this field carries the updated record between the two.
	 */
	private VistoriaPM vistoriaPM;

	public EnviarDadosVistoriaTask(Context ctx) {
		this.context = ctx;
		this.restProvider = new RestProvider(ctx);
	}

	@Override
	protected Boolean doInBackground(VistoriaPM... params) {
		boolean enviadoComSucesso = false;
		// Only the first argument is used, and at least one must be passed, since params[0] is
		// read without checking the array length.
		vistoriaPM = params[0];
		if (vistoriaPM != null){
			Log.i("EnviarDadosVistoriaTask", "doInBackground: A vistoria de id " + vistoriaPM.getIdVistoria() + " está pronta para ser enviada...");
			// Starts at 401 so that, when there is no usable token, the request is skipped and
			// control falls into the 401 branch, which broadcasts the expired-session state.
			Integer responseCode = 401;//Unauthorized
			String responseString = null;
			String url = VistoriaServiceHelper.getUrl(Resources.TRANSMITIR_VISTORIA);
			try{
				UsuarioPM usuarioPM = new LoginController(this.context).obterUsuarioLogado();
				// The token must be non-null and non-empty before anything is serialized or sent.
				if (usuarioPM != null && usuarioPM.getToken() != null && usuarioPM.getToken().length() > 0){
					// Uses the same date pattern as the formatter in gerarPacote, so dates in the
					// outer package and in the embedded inspection string share one format.
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSSSZ").create();
					String requestEntity = gson.toJson(gerarPacote(vistoriaPM), PacoteVistoriaVO.class);
					Log.i("EnviarDadosVistoriaTask", "doInBackground: A vistoria de id " +  vistoriaPM.getIdVistoria() + " está sendo enviada...");
					HttpResponse response = this.restProvider.postJson(url, null, requestEntity, usuarioPM.getToken());
					// Reads the whole body line by line; readLine drops line terminators, so the
					// lines are joined without breaks and trimmed afterwards.
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuffer buffer = new StringBuffer("");
					String line = "";
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
					}
					reader.close();
					responseCode =  response.getStatusLine().getStatusCode();
					responseString = buffer.toString().trim();
				}
				if (responseCode == 200){
					Log.i("EnviarDadosVistoriaTask", "doInBackground: A vistoria de id " + vistoriaPM.getIdVistoria() + " foi enviada com sucesso!");
					//Caso o servico nao devolva um Id Remoto para registrar o envio
					boolean transmissionIdIsNotNull = responseString != null? true : false;
					// A valid body is Base64 text that decodes to a non-negative number. For
					// example, "MTIz" decodes to "123" and is valid. A null body, bad Base64 or
					// non-numeric text throws inside the try and leaves the flag false.
					boolean transmissionIdIsValid = false;
					try{ 
						Long remoteId = Long.valueOf(new String(Base64.decode(responseString.getBytes(), Base64.DEFAULT)));
						transmissionIdIsValid = transmissionIdIsNotNull &&  remoteId >= 0? true : false;
					} catch (Exception e) {transmissionIdIsValid = false;}
					if (transmissionIdIsValid){//200 OK
						vistoriaPM.setSituacaoVistoria(SituacaoVistoria.EM_TRANSMISSAO);
						// Stores the body as received, still Base64-encoded, as the transmission
						// id, not the decoded number.
						vistoriaPM.getPacoteVistoria().setIdTransmissao(responseString);
						vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.ENVIANDO);
						vistoriaPM.getPacoteVistoria().setNotificacaoServico("Enviando dados da vistoria ao servidor remoto.");
						// Only path on which the method returns true.
						enviadoComSucesso = true;
					} else { //Erro devido a ausência de um Id Remoto para registrar o envio
						// A 200 answer without a usable id is treated like a failed send, so the
						// record goes back to awaiting transmission.
						vistoriaPM.setSituacaoVistoria(SituacaoVistoria.AGUARDANDO_TRANSMISSAO);
						vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.FALHA_ENVIO);
						vistoriaPM.getPacoteVistoria().setNotificacaoServico("Id não registrado!");
					}
				} else { //Erro devido a erro específico do envio do pacote 
					responseString = StringUtils.converterParaISO8859_1(responseString);
					if (responseCode == 401){
						// The record is still marked as a failed send below, with the converted
						// response body as its notification.
						VistoriaBroadcastNotifier broadcaster = new VistoriaBroadcastNotifier(this.context);
						broadcaster.broadcastIntentWithState(ServiceConstants.STATUS.SESSAO_EXPIRADA, "A sessão do usuário logado foi expirada. Realize o login novamente!");
					} else if (responseCode == 404){ //Erro devido ao envio do pacote ser direcionado para um serviço fora do ar
						// Replaces the server's text with a fixed message before it is stored as
						// the notification.
						responseString = "Serviço remoto está temporariamente indisponível.";
					}
					vistoriaPM.setSituacaoVistoria(SituacaoVistoria.AGUARDANDO_TRANSMISSAO);
					vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.FALHA_ENVIO);
					vistoriaPM.getPacoteVistoria().setNotificacaoServico(responseString);
				}
			} catch (Exception e) { //Erro devido ao serviço ou aparelho estar fora da rede de dados
				// Catches any exception from the user lookup, from gerarPacote, from the request
				// or from reading the body, and reports all of them with the same message.
				String msg = "Sem conectividade.";
				vistoriaPM.setSituacaoVistoria(SituacaoVistoria.AGUARDANDO_TRANSMISSAO);
				vistoriaPM.getPacoteVistoria().setSituacaoPacote(SituacaoPacote.FALHA_ENVIO);
				vistoriaPM.getPacoteVistoria().setNotificacaoServico(msg);
				Log.e("EnviarDadosVistoriaTask", msg);
				e.printStackTrace();
			} 
			//Salvando status do envio
			VistoriaController vistoriaController = new VistoriaController(this.context);
			// Runs after every branch above, so success and failure states alike are persisted on
			// the record.
			vistoriaController.salvarVistoria(vistoriaPM);
		} else {
			Log.i("EnviarDadosVistoriaTask", "doInBackground: Nenhum vistoria foi informada ...");
		}
		// False for a null record and for every failure path.
		return enviadoComSucesso;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// On success, the same record instance is passed on, already marked EM_TRANSMISSAO and
		// holding its transmission id.
		if (result){
			Log.i("EnviarDadosVistoriaTask", "onPostExecute: Atualizando status da vistoria...");
			new EnviarAnexoVistoriaTask(this.context).executeOnExecutor(SERIAL_EXECUTOR, vistoriaPM);
		}
	}

	/**
	 * Builds a VistoriaVO from the record, then a package with a fixed id of 1 and state ENVIANDO.
	 * The VO's hand-built JSON is stored in vistoriaSerializada, so after Gson runs in
	 * doInBackground the inspection travels as a string field of the package.
	 */
	private PacoteVistoriaVO gerarPacote(VistoriaPM vistoriaPM) {
		//Associando vistoria
		VistoriaVO vistoria = new VistoriaVO();
		vistoria.setCodigoUsuario(vistoriaPM.getCodigoUsuario());
		vistoria.setDataRealizacao(vistoriaPM.getDataRealizacao());
		vistoria.setIdentificacaoVeiculo(vistoriaPM.getIdentificacaoVeiculo());
		vistoria.setObservacao(vistoriaPM.getObservacao());
		vistoria.setLacre(vistoriaPM.getLacre());
		vistoria.setIdVistoria(vistoriaPM.getIdVistoria());
		// A null or empty source list leaves the VO list unset; the serialization below checks for
		// null and emits an empty array in that case.
		if (vistoriaPM.getListaAvaria() != null && vistoriaPM.getListaAvaria().size() > 0){
			List<AvariaVO> listaAvaria = new ArrayList<AvariaVO>(); 
			for (AvariaPM avariaPM : vistoriaPM.getListaAvaria()) {
				AvariaVO avaria = avariaPM.toVO();
				listaAvaria.add(avaria);
			}
			vistoria.setListaAvaria(listaAvaria);
		}
		if (vistoriaPM.getListaDigitalizacaoAnexada() != null && vistoriaPM.getListaDigitalizacaoAnexada().size() > 0){
			List<DigitalizacaoAnexadaVO> listaDigitalizacaoAnexada = new ArrayList<DigitalizacaoAnexadaVO>(); 
			for (DigitalizacaoAnexadaPM digitalizacaoPM : vistoriaPM.getListaDigitalizacaoAnexada()) {
				DigitalizacaoAnexadaVO digit = digitalizacaoPM.toVO();
				listaDigitalizacaoAnexada.add(digit);
			}
			vistoria.setListaDigitalizacaoAnexada(listaDigitalizacaoAnexada);
		}
		// The reason and the situation are fixed values, whatever the record currently holds.
		vistoria.setMotivoIndeferimento(MotivoIndeferimento.DEFINIR);
		vistoria.setNomePacoteDigitalizacoes(vistoriaPM.getNomePacoteDigitalizacoes());
		vistoria.setSituacaoVistoria(SituacaoVistoria.EM_TRANSMISSAO);
		vistoria.setTipoIdentificacao(vistoriaPM.getTipoIdentificacao());
		vistoria.setTipoPessoa(vistoriaPM.getTipoPessoa());
		vistoria.setTipoServico(vistoriaPM.getTipoServico());
		//Associando pacote
		PacoteVistoriaVO pacoteVistoria = new PacoteVistoriaVO();
		pacoteVistoria.setDataConclusao(null);
		pacoteVistoria.setDataCriacao(vistoriaPM.getPacoteVistoria().getDataCriacao());
		pacoteVistoria.setIdPacoteVistoria(1L);
		pacoteVistoria.setIdVistoria(vistoria.getIdVistoria());
		pacoteVistoria.setSituacaoPacote(SituacaoPacote.ENVIANDO);
		pacoteVistoria.setVersaoApp(Util.obterVersaoApp(context));
		//Serializando pacote
		SimpleDateFormat dtFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSZ", Locale.getDefault());
		StringBuilder jsonSb = new StringBuilder();
		// Only observacao, lacre and descricao pass through JSONObject.quote, which adds the
		// surrounding quotes and escapes; the other text fields are written between literal quotes
		// as they are.
		jsonSb.append("{");
		jsonSb.append("\"idVistoria\":").append(vistoria.getIdVistoria()).append(",");
		jsonSb.append("\"dataRealizacao\":\"").append(dtFormatter.format(vistoria.getDataRealizacao())).append("\",");
		jsonSb.append("\"tipoPessoa\":\"").append(vistoria.getTipoPessoa().toString()).append("\",");
		jsonSb.append("\"nomePacoteDigitalizacoes\":\"").append(vistoria.getNomePacoteDigitalizacoes()).append("\",");
		jsonSb.append("\"tipoServico\":\"").append(vistoria.getTipoServico().toString()).append("\",");
		jsonSb.append("\"codigoUsuario\":\"").append(vistoria.getCodigoUsuario()).append("\",");
		jsonSb.append("\"identificacaoVeiculo\":\"").append(vistoria.getIdentificacaoVeiculo()).append("\",");
		String observacao = vistoria.getObservacao();
		// When observacao or lacre is null or empty, its key is left out entirely rather than sent
		// as an empty string.
		if (!TextUtils.isEmpty(observacao)){
			//Texto livre: aspas e quebras de linha precisam de escape
			jsonSb.append("\"observacao\":").append(JSONObject.quote(observacao)).append(",");
		}
		String lacre = vistoria.getLacre();
		if (!TextUtils.isEmpty(lacre)){
			jsonSb.append("\"lacre\":").append(JSONObject.quote(lacre)).append(",");
		}
		jsonSb.append("\"tipoIdentificacao\":\"").append(vistoria.getTipoIdentificacao().toString()).append("\",");
		jsonSb.append("\"situacaoVistoria\":\"").append(vistoria.getSituacaoVistoria().toString()).append("\",");
		// append(Object) writes the enum's toString between the quotes.
		jsonSb.append("\"motivoIndeferimento\":\"").append(vistoria.getMotivoIndeferimento()).append("\",");
		jsonSb.append("\"listaDigitalizacaoAnexada\":[");
		if (vistoria.getListaDigitalizacaoAnexada() != null){
			for (DigitalizacaoAnexadaVO digitalizacao : vistoria.getListaDigitalizacaoAnexada()) {
				// Puts a comma before every element except the one that is the same object as the
				// first. With three items this yields {a},{b},{c}.
				if (digitalizacao != vistoria.getListaDigitalizacaoAnexada().get(0)){
					jsonSb.append(",");
				}
				jsonSb.append("{");
				jsonSb.append("\"idDigitalizacao\":").append(digitalizacao.getIdDigitalizacao()).append(",");
				jsonSb.append("\"descricao\":").append(JSONObject.quote(digitalizacao.getDescricao().toString())).append(",");
				jsonSb.append("\"nomeArquivo\":\"").append(digitalizacao.getNomeArquivo().toString()).append("\",");
				// A missing scan type is sent as OUTRO.
				if (digitalizacao.getDigitalizacao() == null){
					jsonSb.append("\"digitalizacao\":\"").append(Digitalizacao.OUTRO.toString()).append("\",");
				} else {
					jsonSb.append("\"digitalizacao\":\"").append(digitalizacao.getDigitalizacao().toString()).append("\",");
				}
				// Nested EXIF object whose numeric fields are written unquoted. getReplicaExif
				// must be non-null here, or the resulting exception ends up in the catch in
				// doInBackground.
				jsonSb.append("\"replicaExif\":{");
				jsonSb.append("\"idReplicaExif\":").append(digitalizacao.getReplicaExif().getIdReplicaExif()).append(",");
				jsonSb.append("\"dataHora\":\"").append(dtFormatter.format(digitalizacao.getReplicaExif().getDataHora())).append("\",");
				jsonSb.append("\"idCamera\":").append(digitalizacao.getReplicaExif().getIdCamera()).append(",");
				jsonSb.append("\"larguraImagem\":").append(digitalizacao.getReplicaExif().getLarguraImagem()).append(",");
				jsonSb.append("\"alturaImagem\":").append(digitalizacao.getReplicaExif().getAlturaImagem()).append(",");
				jsonSb.append("\"latitude\":").append(digitalizacao.getReplicaExif().getLatitude()).append(",");
				jsonSb.append("\"longitude\":").append(digitalizacao.getReplicaExif().getLongitude());
				jsonSb.append("}");
				jsonSb.append("}");
			}
		}
		// Closes the scans array and adds the comma that separates it from listaAvaria, which is
		// the last key.
		jsonSb.append("],");
		jsonSb.append("\"listaAvaria\":[");
		if (vistoria.getListaAvaria() != null){
			for (AvariaVO avaria : vistoria.getListaAvaria()) {
				if (avaria != vistoria.getListaAvaria().get(0)){
					jsonSb.append(",");
				}
				jsonSb.append("{");
				jsonSb.append("\"idAvaria\":").append(avaria.getIdAvaria()).append(",");
				jsonSb.append("\"tipoAvaria\":\"").append(avaria.getTipoAvaria().toString()).append("\"");
				jsonSb.append("}");
			}
		}
		// No trailing comma, because listaAvaria is the final key before the object closes.
		jsonSb.append("]");
		jsonSb.append("}");
		// Stores the finished string on the package; the returned package is what doInBackground
		// passes to Gson.
		pacoteVistoria.setVistoriaSerializada(jsonSb.toString());
		//Pacote atualizado
		return pacoteVistoria;
	}

}
