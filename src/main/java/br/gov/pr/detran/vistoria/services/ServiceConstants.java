package br.gov.pr.detran.vistoria.services;

import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;

/**
 * Classe contendo os parametros necessarios para realizar a extracao da intent enviada ao servico
 * de gravacao de dados da vistoria através de chave:valor, referentes a operacao que o servico realizara 
 * com base na requisicao feita por meio da intent,  e suas constantes de status de execucao.
 * Tambem contem a definicao das situacoes da vistoria e do pacote que definem a listagem, a atualizacao,
 * o envio e o expurgo das vistorias.
 * 
 */
public final class ServiceConstants {
	
	/**
	 * Strings constantes referentes a action que vai receber a intent de requisição e chave:valor para extração da mesma.
	 */
	public static final String ACTION_ENVIAR_VISTORIA = "ENVIAR_VISTORIA",
							   ACTION_ATUALIZAR_VISTORIAS = "ATUALIZAR_VISTORIAS",
							   ACTION_SALVAR_VISTORIA = "SALVAR_VISTORIA",
							   
							   EXTENDED_SERVICE_STATUS = "SERVICE_STATUS",
							   EXTENDED_SERVICE_PROGRESS = "SERVICE_PROGRESS",
							   EXTENDED_SERVICE_OP = "SERVICE_OP",
							   EXTENDED_SERVICE_ID = "SERVICE_ID",
							   EXTENDED_SERVICE_MSG = "SERVICE_MSG",
							   
							   EXTENDED_COD_USUARIO = "COD_USUARIO",
							   EXTENDED_DATA_VISTORIA = "DATA_VISTORIA",
							   EXTENDED_ID_VISTORIA = "ID_VISTORIA";

	/**
	 * String referente a action que vai ser utilizada para "enviar" o broadcast.
	 */
	public static final String BROADCAST_ACTION = "br.gov.pr.detran.vistoria.services.VISTORIA_BROADCAST";
	
	/**
	 * Definição das operacoes que serao utilizadas pelo serviço.
	 */
	public interface OPERACOES {
		/**  Operacao para registrar o usuário. */
		int REGISTRAR_USUARIO = 0;
		
		/**  Operacao para enviar a vistoria. */
		int ENVIAR_VISTORIA = 1;
		
		/**  Operacao para atualizar as vistorias. */
		int ATUALIZAR_VISTORIAS = 2;
		
		/**  Operacao para parar os servicos. */
		int PARAR_SERVICOS = -1;
	}
	
	/**
	 * Status possiveis de envio ao serviço e notificacoes de estados  podem ser enviadas com as seguintes constantes de estado.
	 */
	public interface STATUS {
		/** Estado empacotando. */
	  	int EMPACOTANDO = 0,
			/** Estado gravando os dados localmente. */
	  		GRAVANDO_LOCALMENTE = 1,
			/** Estado enviando os dados. */
	  		ENVIANDO_DADOS = 2,
			/** Estado enviando os arquivos. */
	  		ENVIANDO_ARQUIVOS = 3,
			/** Estado pronto. */
	  		PRONTO = 4;

		/**
	     * As constantes de falha indicam um erro que ocorreu na tarefa; a mensagem de erro
	     * pode ser enviada no extra {@code EXTENDED_SERVICE_MSG}.
	     */
	    /** Estado Falha.  */
	    int FALHA = 1 << 31,
		    /** Estado Sessao expirada.  */
			SESSAO_EXPIRADA = FALHA + 1;
    }
	
	/**
	 * Definicao das situacoes da vistoria e do pacote utilizadas nas consultas
	 * de listagem, atualizacao, envio e expurgo de vistorias na base local.
	 */
	public interface SITUACOES_LISTAGEM {
		/**
		 * The same status can appear in several of these arrays; for example AGUARDANDO_ANALISE is
		 * both updated and purged, so a change here affects several queries at once.
		 */
		SituacaoVistoria[] PARA_LISTAGEM = {SituacaoVistoria.AGUARDANDO_TRANSMISSAO,
											SituacaoVistoria.EM_TRANSMISSAO,
											SituacaoVistoria.ANEXO_ENVIADO,
											SituacaoVistoria.AGUARDANDO_ANALISE,
											SituacaoVistoria.APROVADO,
											SituacaoVistoria.UTILIZADO,
											SituacaoVistoria.REJEITADO,
											SituacaoVistoria.COM_AVARIAS,
											SituacaoVistoria.CORROMPIDO};
		
		/**
		 * Only these statuses are polled for updates; a status left out here never gets refreshed
		 * from the server.
		 */
		SituacaoVistoria[] PARA_ATUALIZACOES = {SituacaoVistoria.AGUARDANDO_ANALISE,
												SituacaoVistoria.CORROMPIDO,
												SituacaoVistoria.EM_TRANSMISSAO,
												SituacaoVistoria.APROVADO};
		
		/**
		 * Statuses here, including CORROMPIDO and ENVIANDO, are picked up again for sending, so an
		 * interrupted send is retried.
		 */
		SituacaoPacote[] PARA_ENVIO = {SituacaoPacote.FALHA_ENVIO,
									   SituacaoPacote.CORROMPIDO,
									   SituacaoPacote.ENVIANDO,
									   SituacaoPacote.AGUARDANDO_CONEXAO};
		
		/**
		 * Records in these statuses have their data and files removed; adding a status here
		 * deletes its local records.
		 */
		SituacaoVistoria[] PARA_EXPURGO = {SituacaoVistoria.INCONSISTENTE, 
										   SituacaoVistoria.INICIADO, 
										   SituacaoVistoria.UTILIZADO,
										   SituacaoVistoria.VINCULADO,
										   SituacaoVistoria.EXCLUIDO,
										   SituacaoVistoria.AGUARDANDO_ANALISE};
	}
	
}
