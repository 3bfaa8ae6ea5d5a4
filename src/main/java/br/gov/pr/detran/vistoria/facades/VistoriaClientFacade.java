package br.gov.pr.detran.vistoria.facades;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import br.gov.pr.detran.vistoria.daos.AvariaDao;
import br.gov.pr.detran.vistoria.daos.DaoMaster;
import br.gov.pr.detran.vistoria.daos.DaoSession;
import br.gov.pr.detran.vistoria.daos.DigitalizacaoAnexadaDao;
import br.gov.pr.detran.vistoria.daos.PacoteVistoriaDao;
import br.gov.pr.detran.vistoria.daos.ReplicaExifDao;
import br.gov.pr.detran.vistoria.daos.VistoriaDao;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.domains.pms.AvariaPM;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.domains.pms.PacoteVistoriaPM;
import br.gov.pr.detran.vistoria.domains.pms.ReplicaExifPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.domains.pojos.Avaria;
import br.gov.pr.detran.vistoria.domains.pojos.DigitalizacaoAnexada;
import br.gov.pr.detran.vistoria.domains.pojos.PacoteVistoria;
import br.gov.pr.detran.vistoria.domains.pojos.ReplicaExif;
import br.gov.pr.detran.vistoria.domains.pojos.Vistoria;
import br.gov.pr.detran.vistoria.enumeration.Digitalizacao;
import br.gov.pr.detran.vistoria.enumeration.MotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;
import br.gov.pr.detran.vistoria.facades.base.BaseClientFacade;
import br.gov.pr.detran.vistoria.helpers.DAOHelper;
import br.gov.pr.detran.vistoria.services.VistoriaEletronicaService;
import br.gov.pr.detran.vistoria.util.FileUtils;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.Parametros;
import br.gov.pr.detran.vistoria.util.StringUtils;
import br.gov.pr.detran.vistoria.widgets.gallery.Utils;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Classe que prov者 os m衪odos de CRUD e auxiliares do contexto de vistoria.
 */
public class VistoriaClientFacade extends BaseClientFacade {
	/**
	 * A RENAVAM has 11 digits, including the check digit.
	 */
	protected static final int TAMANHO_RENAVAM = 11;
	/**
	 * Peso (no c嫮culo do d對ito verificador) que deve ser usado sob o RENAVAM
	 * ap顺 a invers緌
	 */
	private static final int PESO_DV_RENAVAM = 9;
	/**
	 * Quantidade de horas em que uma vistoria pode ser feita.
	 */
	public static final int QTDE_HORAS_VALIDADE_VISTORIA = 8;

	/**
	 * Construtor padr緌.
	 * 
	 * @param daoHelper
	 *            - Instancia de DAOHelper
	 */
	public VistoriaClientFacade(DAOHelper daoHelper) {
		super(daoHelper);
	}

	/**
	 * Obtem a vistoria de acordo com o idVistoria.
	 * 
	 * @param idVistoria
	 *            do POJO Vistoria.
	 * @return - Instancia contendo a vistoria requerida ou
	 *         <code>null<code> se n緌 houver.
	 */
	public VistoriaPM obterVistoria(Long idVistoria) {
		return obterVistoria(idVistoria, null);
	}

	/**
	 * Obtem a vistoria de acordo com o idVistoria.
	 * 
	 * @param idVistoria
	 *            do POJO Vistoria.
	 * @return - Instancia contedo a vistoria requerida ou
	 *         <code>null<code> se n緌 houver.
	 */
	private VistoriaPM obterVistoria(Long idVistoria, DaoSession session) {
		VistoriaPM vistoriaPM = null;

		DaoSession daoSession = session;
		try {
			if (daoSession == null) {
				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getReadableDatabase());
				daoSession = daoMaster.newSession();
			}
			Vistoria vistoria = daoSession.getVistoriaDao().loadDeep(idVistoria);
			// The vistoria is refreshed from the database so that values cached in the session do
			// not hide the stored state.
			vistoria.refresh();
			List<PacoteVistoria> pacotes = daoSession.queryRaw(PacoteVistoria.class, " WHERE T.ID_VISTORIA=?", String.valueOf(vistoria.getIdVistoria()));
			// This call throws if the vistoria has no package row. The catch below then makes the
			// method return null, so callers must handle a null result.
			PacoteVistoria pacote = pacotes.get(0);
			vistoria.setPacoteVistoria(pacote);
			pacote.setIdVistoria(idVistoria);
			for (DigitalizacaoAnexada digitalizacao : vistoria.getListaDigitalizacaoAnexada()) {
				digitalizacao.refresh();
				List<ReplicaExif> listaReplica = daoSession.queryRaw(ReplicaExif.class, " WHERE T.ID_DIGITALIZACAO=?", String.valueOf(digitalizacao.getIdDigitalizacao()));
				// A digitalização without a replica row is kept, with its EXIF replica left unset.
				if(listaReplica != null && listaReplica.size() > 0){
					ReplicaExif replica = listaReplica.get(0);
					digitalizacao.setReplicaExif(replica);
				}
			}
			vistoriaPM = new VistoriaPM(vistoria);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A session passed in by the caller belongs to the caller and is left open here. Only
			// a session created in this method is cleared. The list methods rely on this to reuse
			// one session for every id.
			if (daoSession != null && session == null) {
				daoSession.clear();
			}
		}
		return vistoriaPM;
	}
	
	/**
	 * Localiza uma vistoria em iniciada.
	 * 
	 * @return - Instancia contendo a vistoria requerida ou
	 *         <code>null<code> se n緌 houver.
	 */
	public VistoriaPM obterVistoriaIniciada() {
		DaoSession daoSession = null;
		Vistoria vistoriaTmp = null;
		try {
			DaoMaster daoMaster = new DaoMaster(getDaoHelper()
					.getReadableDatabase());

			daoSession = daoMaster.newSession();

			// Only vistorias in INICIADO are considered. When there are several, the one with the
			// latest DataRealizacao wins, because of the descending order.
			WhereCondition conditionSituacaoVistoria = VistoriaDao.Properties.CodSituacaoVistoria
					.eq(SituacaoVistoria.INICIADO.getCodigo());

			List<Vistoria> listaVistorias = daoSession
					.getVistoriaDao()
					.queryBuilder()
					.where(conditionSituacaoVistoria)
					.orderDesc(VistoriaDao.Properties.DataRealizacao).list();
			if(listaVistorias != null && listaVistorias.size() > 0){
				vistoriaTmp = listaVistorias.get(0);
			}
			// Returning from inside the try still runs the finally block, so the session is
			// cleared on this path too.
			if(vistoriaTmp == null) return null;
			Vistoria vistoria = daoSession.getVistoriaDao().loadDeep(vistoriaTmp.getIdVistoria());
			vistoria.refresh();
			List<PacoteVistoria> pacotes = daoSession.queryRaw(PacoteVistoria.class, " WHERE T.ID_VISTORIA=?", String.valueOf(vistoria.getIdVistoria()));
			PacoteVistoria pacote = pacotes.get(0);
			vistoria.setPacoteVistoria(pacote);
			pacote.setIdVistoria(vistoria.getIdVistoria());
			for (DigitalizacaoAnexada digitalizacao : vistoria.getListaDigitalizacaoAnexada()) {
				digitalizacao.refresh();
				List<ReplicaExif> listaReplica = daoSession.queryRaw(ReplicaExif.class, " WHERE T.ID_DIGITALIZACAO=?", String.valueOf(digitalizacao.getIdDigitalizacao()));
				if(listaReplica != null && listaReplica.size() > 0){
					ReplicaExif replica = listaReplica.get(0);
					digitalizacao.setReplicaExif(replica);
				}
			}
			// Any failure while loading is printed and turns into null, the same result as having
			// no started vistoria.
			return new VistoriaPM(vistoria);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (daoSession != null) {
				daoSession.clear();
			}
		}
		return null;
	}

	/**
	 * Atualiza o status da vistoria.
	 * 
	 * @param idVistoria
	 *            identificador da vistoria.
	 * @param situacaoVistoria
	 *            status da vistoria.
	 * @return TRUE - Em caso de sucesso, FALSE - em caso de falha.
	 */
	public boolean atualizarSituacaoVistoria(long idVistoria, SituacaoVistoria situacaoVistoria) {
		boolean sucesso = false;
		// Negative ids and a null situação are rejected without opening the database.
		if (idVistoria >= 0 && situacaoVistoria != null) {

			DaoSession daoSession = null;

			try {

				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();

				WhereCondition condition = VistoriaDao.Properties.IdVistoria.eq(idVistoria);
				// A missing vistoria makes uniqueOrThrow throw. The catch leaves sucesso false, so
				// the caller only sees false.
				Vistoria vistoria = daoSession.getVistoriaDao().queryBuilder().where(condition).uniqueOrThrow();
				vistoria.setCodSituacaoVistoria(situacaoVistoria.getCodigo());
				daoSession.getVistoriaDao().update(vistoria);
				sucesso = true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
		return sucesso;
	}
	
	/**
	 * Atualiza o status do pacote de vistoria vistoria.
	 * 
	 * @param idVistoria
	 *            identificador da vistoria.
	 * @param situacaoPacote
	 *            status do pacote de vistoria.
	 * @return TRUE - Em caso de sucesso, FALSE - em caso de falha.
	 */
	public boolean atualizarSituacaoPacoteVistoria(long idVistoria, SituacaoPacote situacaoPacote) {
		boolean sucesso = false;
		if (idVistoria >= 0 && situacaoPacote != null) {

			DaoSession daoSession = null;

			try {

				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();

				WhereCondition condition = PacoteVistoriaDao.Properties.IdVistoria.eq(idVistoria);
				PacoteVistoria pacoteVistoria = daoSession.getPacoteVistoriaDao().queryBuilder()
						.where(condition).uniqueOrThrow();
				pacoteVistoria.setCodSituacaoPacote(situacaoPacote.getCodigo());
				daoSession.getPacoteVistoriaDao().update(pacoteVistoria);
				sucesso = true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
		return sucesso;
	}

	/**
	 * Efetua a inclus緌 ou altera巫o da vistoria informada no par經etro.
	 * 
	 * @param vistoriaPM
	 *            a ser salva.
	 * @return id - Identificador da vistoria salva. <code>null</code> se a
	 *         vistoria estiver nula.
	 * @throws Exception
	 *             Falha durante persist沙cia da informa巫o.
	 */
	public Long salvarVistoria(VistoriaPM vistoriaPM) throws Exception {
		Long id = null;
		if (vistoriaPM != null) {

			DaoSession daoSession = null;

			try {

				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();

				// The order matters for a new vistoria. The vistoria is inserted first to get its
				// id, the package is inserted pointing to that id, and then the vistoria is
				// updated again so the stored row links to the package.
				if (vistoriaPM.getIdVistoria() == null) {
					vistoriaPM.setSituacaoVistoria(SituacaoVistoria.INICIADO);
					id = daoSession.getVistoriaDao().insert(
							vistoriaPM.toPOJO());
					PacoteVistoriaPM pacoteVistoriaPM = new PacoteVistoriaPM();
					pacoteVistoriaPM.setIdVistoria(id);
					pacoteVistoriaPM.setDataCriacao(vistoriaPM.getDataRealizacao());
					pacoteVistoriaPM.setSituacaoPacote(SituacaoPacote.INICIADO);
					pacoteVistoriaPM.setVistoria(vistoriaPM);
					// The package starts with an empty JSON object as its serialized vistoria. It
					// is never null after creation.
					pacoteVistoriaPM.setVistoriaSerializada("{}");
					Long idPacoteVistoria = daoSession.getPacoteVistoriaDao().insert(pacoteVistoriaPM.toPOJO());
					pacoteVistoriaPM.setIdPacoteVistoria(idPacoteVistoria);
					vistoriaPM.setIdVistoria(id);
					vistoriaPM.setPacoteVistoria(pacoteVistoriaPM);
					daoSession.getVistoriaDao().update(vistoriaPM.toPOJO());
				} else {
					// Digitalizações, their EXIF replicas and the package are only written when
					// the list has items. Otherwise only the vistoria row is updated.
					if (vistoriaPM.getListaDigitalizacaoAnexada() != null && vistoriaPM.getListaDigitalizacaoAnexada().size() > 0) {
						
						List<DigitalizacaoAnexadaPM> listaDigitalizacoesPM = vistoriaPM.getListaDigitalizacaoAnexada();
						
						PacoteVistoriaPM pacoteVistoriaPM = null;
						if(vistoriaPM.getPacoteVistoria() == null){
							pacoteVistoriaPM = new PacoteVistoriaPM();
						} else {
							pacoteVistoriaPM = vistoriaPM.getPacoteVistoria();
						}
						
						Long idVistoria = vistoriaPM.getIdVistoria();
						
						if (idVistoria != null) {
							
							for(DigitalizacaoAnexadaPM digitalizacaoPM : listaDigitalizacoesPM){
								digitalizacaoPM.setIdVistoria(idVistoria);
								// A null id means the row is not in the database yet. After the
								// insert, the new id is stored back on the PM so the replica below
								// can refer to it.
								if (digitalizacaoPM.getIdDigitalizacao() == null) {
									Long idDigitalizacao = daoSession.insert(digitalizacaoPM.toPOJO());
									digitalizacaoPM.setIdDigitalizacao(idDigitalizacao);
								} else {
									daoSession.update(digitalizacaoPM.toPOJO());
								}

								// Each digitalização must carry a replica. The replica's foreign
								// key comes from the digitalização id set just above, so the
								// digitalização must be saved first.
								ReplicaExifPM replicaExifPM = digitalizacaoPM.getReplicaExif();
								replicaExifPM.setIdDigitalizacao(digitalizacaoPM.getIdDigitalizacao());
								replicaExifPM.setDigitalizacaoAnexada(digitalizacaoPM);
								if(replicaExifPM.getIdReplicaExif() == null){
									Long idReplicaExif = daoSession.insert(replicaExifPM.toPOJO());
									replicaExifPM.setIdReplicaExif(idReplicaExif);
								} else{
									daoSession.update(replicaExifPM.toPOJO());
								}
							}
							
							// A package created on this path starts as AGUARDANDO_CONEXAO with the
							// current date, unlike the INICIADO package created for a new
							// vistoria.
							if(pacoteVistoriaPM.getIdPacoteVistoria() == null ){
								pacoteVistoriaPM.setIdVistoria(idVistoria);
								pacoteVistoriaPM.setSituacaoPacote(SituacaoPacote.AGUARDANDO_CONEXAO);
								pacoteVistoriaPM.setDataCriacao(new Date());
								pacoteVistoriaPM.setNotificacaoServico(null);
								pacoteVistoriaPM.setVistoriaSerializada("{}");
								Long idPacoteVistoria = daoSession.insert(pacoteVistoriaPM.toPOJO());
								pacoteVistoriaPM.setIdPacoteVistoria(idPacoteVistoria);
							} else{
								daoSession.update(pacoteVistoriaPM.toPOJO());
							}
							
							vistoriaPM.setPacoteVistoria(pacoteVistoriaPM);
						}
					}
					daoSession.update(vistoriaPM.toPOJO());
					id = vistoriaPM.getIdVistoria();
				}
			} catch (Exception e) {
				// The exception is thrown again so the caller sees the failure. The finally block
				// still clears the session.
				throw e;

			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}

		}
		return id;
	}

	/**
	 * Obtem a digitaliza巫o de acordo com o idVistoria.
	 * 
	 * @param idVistoria
	 *            identificador da vistoria.
	 * @param idDigitalizacao
	 *            identificador da digitaliza巫o.
	 * @return - Instancia conten漊o a digitaliza巫o requerida ou
	 *         <code>null<code> se n緌 houver.
	 */
	private DigitalizacaoAnexada obterDigitalizacao(Long idVistoria, Long idDigitalizacao) {
		DigitalizacaoAnexada digitalizacaoAnexada = null;
		// The ids are unboxed for this comparison, so both must be non-null.
		if (idVistoria >= 0 && idDigitalizacao >= 0) {
			DaoSession daoSession = null;
			try {

				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();

				WhereCondition conditionIdVistoria = DigitalizacaoAnexadaDao.Properties.IdVistoria
						.eq(idVistoria);
				WhereCondition conditionIdDigitalizacao = DigitalizacaoAnexadaDao.Properties.IdDigitalizacao
						.eq(idDigitalizacao);
				digitalizacaoAnexada = daoSession.getDigitalizacaoAnexadaDao()
						.queryBuilder()
						.where(conditionIdVistoria, conditionIdDigitalizacao)
						.uniqueOrThrow();
				List<ReplicaExif> replicas = daoSession.queryRaw(ReplicaExif.class, " WHERE T.ID_DIGITALIZACAO=?", String.valueOf(idDigitalizacao));
				// A digitalização with no replica row fails here and also ends as null.
				ReplicaExif replica = replicas.get(0);
				digitalizacaoAnexada.setReplicaExif(replica);
				daoSession.clear();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
		return digitalizacaoAnexada;
	}
	
	/**
	 * Obtem a digitalização de acordo com o nome do arquivo.
	 * 
	 * @param nomeArquivo
	 *            nome do arquivo da digitalização.
	 * @return - Instancia conten漊o a digitaliza巫o requerida ou
	 *         <code>null<code> se n緌 houver.
	 */
	public DigitalizacaoAnexada obterDigitalizacao(String nomeArquivo) {
		DigitalizacaoAnexada digitalizacaoAnexada = null;
		if (!TextUtils.isEmpty(nomeArquivo)) {
			DaoSession daoSession = null;
			try {

				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();
				// The first row whose file name matches is used. An empty result throws and ends
				// as null.
				List<DigitalizacaoAnexada> digitalizacoes = daoSession.queryRaw(DigitalizacaoAnexada.class, " WHERE T.NOME_ARQUIVO=?", nomeArquivo);
				digitalizacaoAnexada = digitalizacoes.get(0);
				List<ReplicaExif> replicas = daoSession.queryRaw(ReplicaExif.class, " WHERE T.ID_DIGITALIZACAO=?", String.valueOf(digitalizacaoAnexada.getIdDigitalizacao()));
				ReplicaExif replica = replicas.get(0);
				digitalizacaoAnexada.setReplicaExif(replica);
				daoSession.clear();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
		return digitalizacaoAnexada;
	}

	/**
	 * Valida se o c嫭igo do motivo de vistoria informado 本v嫮ido.
	 * 
	 * @param idMotivo
	 *            - c嫭igo do motivo.
	 * @return C嫭igo correspondente de <code>MensagemVistoria</code>.
	 */
	public int validarMotivo(int idMotivo) {
		MotivoVistoria motivo = MotivoVistoria.getMotivoVistoria(idMotivo);
		return motivo != null ? MensagemVistoria.SUCESSO.getId()
				: MensagemVistoria.MOTIVO_INVALIDO.getId();
	}

	/**
	 * Valida se o c嫭igo do motivo/servi巫o informado s緌 v嫮idos e combinados.
	 * 
	 * @param idMotivo
	 *            - c嫭igo do motivo.
	 * @param idServico
	 *            - Identificador do servi巫o.
	 * @return C嫭igo correspondente de <code>MensagemVistoria</code>.
	 */
	public int validarServico(int idMotivo, int idServico) {
		MotivoVistoria motivo = MotivoVistoria.getMotivoVistoria(idMotivo);
		if (motivo == null) {
			return MensagemVistoria.MOTIVO_INVALIDO.getId();
		}
		ServicoMotivoVistoria servico = ServicoMotivoVistoria
				.getServicoMotivoVistoria(idServico);
		if (servico == null) {
			return MensagemVistoria.SERVICO_INVALIDO.getId();
		}

		ServicoMotivoVistoria[] servicos = MotivoVistoria.getMotivoVistoria(
				idMotivo).getListaServico();

		return Arrays.asList(servicos).contains(servico) ? MensagemVistoria.SUCESSO
				.getId() : MensagemVistoria.SERVICO_NAO_ASSOCIADO_AO_MOTIVO.getId();
	}

	/**
	 * Valida se o c嫭igo do tipo de pessoa informado 本v嫮ido.
	 * 
	 * @param idTipoPessoa
	 *            - c嫭igo do tipo de pessoa.
	 * @return C嫭igo correspondente de <code>MensagemVistoria</code>.
	 */
	public int validarTipoPessoa(int idTipoPessoa) {
		TipoPessoa tipoPessoa = TipoPessoa.getTipoPessoa(idTipoPessoa);
		return tipoPessoa != null ? MensagemVistoria.SUCESSO.getId()
				: MensagemVistoria.TIPO_PESSOA_INVALIDO.getId();
	}

	/**
	 * Valida se o c嫭igo do tipo de identifica巫o de ve蒭culo informado
	 * 本v嫮ido.
	 * 
	 * @param idTipoIdentificacao
	 *            - c嫭igo do tipo de identifica巫o.
	 * @return C嫭igo correspondente de <code>MensagemVistoria</code>.
	 */
	public int validarTipoIdentificacao(int idTipoIdentificacao) {
		TipoIdentificacao tipoIdentificacao = TipoIdentificacao
				.getTipoIdentificacao(idTipoIdentificacao);
		return tipoIdentificacao != null ? MensagemVistoria.SUCESSO.getId()
				: MensagemVistoria.TIPO_IDENTIFICACAO_INVALIDO.getId();
	}

	/**
	 * Valida se o c嫭igo do tipo de identifica巫o de ve蒭culo informado 本
	 * v嫮ido e a identifica巫o con巆nte.
	 * 
	 * @param idTipoIdentificacao
	 *            - c嫭igo do tipo de identifica巫o.
	 * @return C嫭igo correspondente de <code>MensagemVistoria</code>.
	 */
	public int validarIdentificacaoVeiculo(int idTipoIdentificacao,
			String identificacao) {
		// An unknown identification type stops here, before getExpRegular is called on a null
		// type.
		if (MensagemVistoria.SUCESSO.getId() != validarTipoIdentificacao(idTipoIdentificacao)) {
			return MensagemVistoria.TIPO_IDENTIFICACAO_INVALIDO.getId();
		}

		TipoIdentificacao tpIdentificacao = TipoIdentificacao
				.getTipoIdentificacao(idTipoIdentificacao);
		// Everything except digits and upper-case letters is removed, lower-case letters included.
		// For example, "abc-1234" becomes "1234".
		String identificacaoLimpa = identificacao == null ? ""
				: identificacao.replaceAll("[^0-9A-Z]", "");

		if (identificacaoLimpa.trim().length() == 0 || TipoIdentificacao.RENAVAM == tpIdentificacao
				|| !identificacaoLimpa.matches(tpIdentificacao.getExpRegular())) {
			if (TipoIdentificacao.PLACA == tpIdentificacao) {
				return MensagemVistoria.PLACA_INVALIDA.getId();
			} else if (TipoIdentificacao.RENAVAM == tpIdentificacao) {
				// A RENAVAM, with or without the pattern's 11 digits, gets its message from the
				// check-digit validation, not from a fixed code.
				return validarRenavam(identificacaoLimpa);
			} else if (TipoIdentificacao.CHASSI == tpIdentificacao) {
				return MensagemVistoria.CHASSI_INVALIDO.getId();
			}
			MensagemVistoria.IDENTIFICACAO_DESCONHECIDA.getId();
		}
		return MensagemVistoria.SUCESSO.getId();
	}

	/**
	 * Valida se o c嫭igo do motivo/servi巫o/tipo de pessoa/digitaliza巫o 
	 * informado s緌 v嫮idos e combinados.
	 * 
	 * @param idMotivo
	 *            - C嫭igo do motivo.
	 * @param idServico
	 *            - Identificador do servi巫o.
	 * @param idTipoPessoa
	 *            - Identificador do tipo de pessoa.
	 * @param idDigitalizacao
	 *            - Identificador da digitaliza巫o.
	 * @return C嫭igo correspondente de <code>MensagemVistoria</code>.
	 */
	public int validarDigitalizacao(int idMotivo, int idServico,
			int idTipoPessoa, int idDigitalizacao) {

		// Motivo, service and person type are checked first. The lookups below therefore work on
		// codes already known to resolve.
		int idMsgServico = validarServico(idMotivo, idServico);
		if (MensagemVistoria.SUCESSO.getId() != idMsgServico) {
			return idMsgServico;
		}
		int idMsgPessoa = validarTipoPessoa(idTipoPessoa);
		if (MensagemVistoria.SUCESSO.getId() != idMsgPessoa) {
			return idMsgPessoa;
		}

		ServicoMotivoVistoria servico = ServicoMotivoVistoria
				.getServicoMotivoVistoria(idServico);
		TipoPessoa tpPessoa = TipoPessoa.getTipoPessoa(idTipoPessoa);

		Digitalizacao digitalizacao = Digitalizacao.getDigitalizacao(idDigitalizacao);
		if (digitalizacao == null) {
			return MensagemVistoria.DIGITALIZACAO_INEXISTENTE.getId();
		}

		Digitalizacao[] digitalizacoes = servico.getListaDocumentos();

		boolean digitalizacaoAssociadaAoServico = false;
		for (int i = 0; i < digitalizacoes.length; i++) {
			// The digitalização must be one of the documents the service lists. Being a known code
			// alone is not enough.
			if (idDigitalizacao == digitalizacoes[i].getCodigo()) {
				digitalizacaoAssociadaAoServico = true;
				break;
			}
		}

		if (!digitalizacaoAssociadaAoServico) {
			return MensagemVistoria.DIGITALIZACAO_NAO_ASSOCIADA_AO_SERVICO
					.getId();
		} else if (digitalizacao.getTipoPessoa() != null
				&& digitalizacao.getTipoPessoa() != tpPessoa) {
			return MensagemVistoria.DIGITALIZACAO_NAO_PERMITIDA_AO_TIPO_PESSOA
					.getId();
		}

		return MensagemVistoria.SUCESSO.getId();
	}

	/**
	 * Valida se a data de in僕io da vistoria 本 inferior ao limite da dura巫o
	 * aceit嫮el.
	 * 
	 * @param dataInicioVistoriaTimestamp
	 *            - Data de in僕io da vistoria.
	 * @return Código correspondente de <code>MensagemVistoria</code>.
	 */
	public int validarDataVistoria(long dataInicioVistoriaTimestamp) {
		// Zero and negative timestamps are rejected before any date arithmetic.
		if (dataInicioVistoriaTimestamp <= 0) {
			return MensagemVistoria.DATA_VISTORIA_INVALIDA.getId();
		}
		Date dataInicioVistoria = new Date(dataInicioVistoriaTimestamp);
		Calendar c = Calendar.getInstance();
		c.setTime(dataInicioVistoria);
		// Worked example: a vistoria started at 08:00 has a limit of 16:00. At exactly 16:00 it
		// still passes, because only a later time counts as expired.
		c.add(Calendar.HOUR, QTDE_HORAS_VALIDADE_VISTORIA);
		Date dataLimiteVistoria = new Date(c.getTimeInMillis());
		Date dataAtual = new Date();
		return dataAtual.compareTo(dataLimiteVistoria) > 0 ? MensagemVistoria.DATA_VISTORIA_VENCIDA
				.getId() : MensagemVistoria.SUCESSO.getId();
	}

	/**
	 * Valida se a quantidade de digitaliza寤es 本 inferior ao esperado, 
	 * considerando o motivo, servi巫o e tipo de pessoa informado.
	 * 
	 * @param idMotivo
	 *            C嫭igo do motivo.
	 * @param idServico
	 *            Identificador do servi巫o.
	 * @param idTipoPessoa
	 *            Identificador do tipo de pessoa.
	 * @param qtdeDigitalizacoesRealizadas
	 *            Quantidade de digitaliza寤es realizadas.
	 * @return C嫭igo correspondente de <code>MensagemVistoria</code>.
	 */
	public int validarQtdeDigitalizacoes(int idMotivo, int idServico,
			int idTipoPessoa, int qtdeDigitalizacoesRealizadas) {
		int idMsgServico = validarServico(idMotivo, idServico);
		if (MensagemVistoria.SUCESSO.getId() != idMsgServico) {
			return idMsgServico;
		}
		int idMsgPessoa = validarTipoPessoa(idTipoPessoa);
		if (MensagemVistoria.SUCESSO.getId() != idMsgPessoa) {
			return idMsgPessoa;
		}

		ServicoMotivoVistoria servico = ServicoMotivoVistoria
				.getServicoMotivoVistoria(idServico);

		Digitalizacao[] digitalizacoes = servico.getListaDocumentos();

		int qtdeDigitalizacoesEsperadas = 0;

		for (int i = 0; i < digitalizacoes.length; i++) {
			// Only documents open to any person type, or tied to this one, count toward the
			// expected total.
			if (digitalizacoes[i].getTipoPessoa() == null
					|| digitalizacoes[i].getTipoPessoa().getCodigo() == idTipoPessoa) {
				qtdeDigitalizacoesEsperadas++;
			}
		}

		// Extra digitalizações are accepted. Only fewer than expected is an error.
		if (qtdeDigitalizacoesRealizadas < qtdeDigitalizacoesEsperadas) {
			return MensagemVistoria.NUMERO_DIGITALIZACOES_NAO_CONFERE.getId();
		}
		return MensagemVistoria.SUCESSO.getId();
	}

	/**
	 * Efetua o empacotamento e valida莽緌 da vistoria.
	 * 
	 * @param vistoriaPM
	 *            Inst僊cia que realizada a vistoria.
	 * @return C嫭igo correspondente de <code>MensagemVistoria</code>.
	 */
	public int validarPacoteVistoria(VistoriaPM vistoriaPM) {
		List<DigitalizacaoAnexadaPM> digitalizacoes = vistoriaPM.getListaDigitalizacaoAnexada();

		String nomePacoteDigitalizacao = vistoriaPM.getNomePacoteDigitalizacoes();
		File diretorioImagens = new File(Parametros.PATH_IMAGE
				+ File.separator + nomePacoteDigitalizacao);
		List<String> arquivosDigitalizacao = new ArrayList<String>();

		// Images are generated only when the directory is missing or empty. Otherwise the files
		// already there are zipped as they are.
		if (!diretorioImagens.exists() || !(diretorioImagens.list().length > 0)) {
			diretorioImagens.mkdir();
			for (DigitalizacaoAnexadaPM digitalizacao : digitalizacoes) {

				try {
					// The expected file names are collected in both branches, so the zip check
					// below always has the full list.
					arquivosDigitalizacao.add(digitalizacao.getNomeArquivo());
					// gerarImagem takes the folder name from the digitalização's vistoria.
					digitalizacao.setVistoria(vistoriaPM);
					ImageUtils.gerarImagem(digitalizacao);
				} catch (Exception e) {
					e.printStackTrace();
					// The first image that fails to generate stops packaging and returns
					// PACOTE_VISTORIA.
					return MensagemVistoria.PACOTE_VISTORIA.getId();
				}

			}
		} else {
			for (DigitalizacaoAnexadaPM digitalizacao : digitalizacoes) {
				arquivosDigitalizacao.add(digitalizacao.getNomeArquivo());
			}
		}
		
		String outputZipFilename = Parametros.PATH_IMAGE
				+ File.separator
				+ StringUtils.removerCaracEspecial(vistoriaPM
						.getNomePacoteDigitalizacoes()) + ".zip";

		// Every file found in the directory is zipped, not just the names collected above.
		String[] entries = diretorioImagens.list();
		byte[] buffer = new byte[4096];
		int bytesRead;
		ZipOutputStream out = null;
		FileInputStream in = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(
					outputZipFilename));
			for (int i = 0; i < entries.length; i++) {
				File f = new File(diretorioImagens, entries[i]);
				in = new FileInputStream(f);
				// The entry name is the file's full path, not just its name. The zip check
				// receives the plain file names.
				ZipEntry entry = new ZipEntry(f.getPath());
				out.putNextEntry(entry);
				while ((bytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
				in.close();
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return MensagemVistoria.PACOTE_VISTORIA.getId();
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
		File pacoteZipado = new File(outputZipFilename);
		if(FileUtils.isValidZip(pacoteZipado, arquivosDigitalizacao)){
			// The size is stored in megabytes, e.g. 5,242,880 bytes / 1024 / 1024 = 5.0.
			double tamanho = pacoteZipado.length() / 1024D / 1024D;
			vistoriaPM.setTamanhoPacoteImagens(tamanho);
			try{
				// A failure to save the size is only logged. The package still counts as valid and
				// SUCCESS is returned.
				salvarVistoria(vistoriaPM);
			} catch(Exception e){
				Log.e("Tamanho Pacote", "Falha ao salvar o tamanho do pacote.", e);
			}
			return  MensagemVistoria.SUCESSO.getId();
		} else {
			if(pacoteZipado.exists()){
				// An invalid zip is deleted, so no partial package is left in PATH_IMAGE.
				pacoteZipado.delete();
			}
			return MensagemVistoria.PACOTE_VISTORIA.getId();
		}
	}

	/**
	 * Valida se o código RENAVAM informado é válido de acordo com o DV.
	 * 
	 * @param renavam
	 *            String numérica representando o RENAVAM; caracteres não
	 *            numéricos são ignorados.
	 * @return Código correspondente de <code>MensagemVistoria</code>.
	 */
	public int validarRenavam(String renavam) {
		// Any non-digit character is dropped first, so "1234567890-1" is checked as 12345678901.
		String digitosRenavam = renavam.replaceAll("[^\\d]", "");
		if (digitosRenavam.length() == 0) {
			return MensagemVistoria.RENAVAM_INVALIDO.getId();
		}
		// Leading zeros are lost in the parse, e.g. "01234567890" becomes 1234567890. They would
		// add 0 to the weighted sum anyway, so the check digit is unchanged. A digit string too
		// long for a long makes parseLong throw, and this method does not catch it.
		Long codRenavam = Long.parseLong(digitosRenavam);

		if (codRenavam > 0) {
			Long codRenavamSemDV = this.retirarDV(codRenavam);
			// The last digit is removed, recomputed from the rest, and the full number is
			// compared. The input is valid only when both numbers are equal.
			return !codRenavam.equals(calcularDVModulo11(codRenavamSemDV,
					PESO_DV_RENAVAM)) ? MensagemVistoria.RENAVAM_INVALIDO
					.getId() : MensagemVistoria.SUCESSO.getId();
		} else {
			return MensagemVistoria.RENAVAM_INVALIDO.getId();
		}

	}

	/**
	 * Calcula o dígito verificador (módulo 11) e o anexa ao número recebido.
	 * 
	 * @param numeroRecebido
	 *            relativo senda o renavam sem o d對ito
	 * @param peso
	 *            peso máximo aplicado aos algarismos.
	 * @return numeroRecebido + DV
	 */
	private Long calcularDVModulo11(Long numeroRecebido, Integer peso) {
		//Long: Valor do retorno desse método
		Long resultado = null;

		// Os pesos vão de 2 até 'peso', aplicados da direita para a esquerda
		// e reiniciados em 2 ao atingir o máximo.
		if (numeroRecebido != null && numeroRecebido > 0
				&& (peso != null) && (peso > 0)) {
			String numero = numeroRecebido.toString();
			int tamanho = numero.length();
			String digito = new String();

			if (tamanho > 0) {
				int somatorio;
				int pesoAtual;
				int pesoMaximo;
				int cont;
				somatorio = 0;

				// Inicializa o peso incremental a ser aplicado aos
				// n嶅eros, iniciando com 2
				pesoAtual = 2;

				// O peso máximo a ser aplicado para multiplicar as
				// parcelas
				pesoMaximo = peso.shortValue();
				int numeroAtual;

				// Fa巒 a varredura do inteiro recebido...
				for (cont = tamanho - 1; cont >= 0; cont--) {

					// Obt僴 o algarismo atual
					numeroAtual = Integer.valueOf(numero.substring(cont,
							cont + 1));
					// Soma ao total a rela巫o entre o algarismo atual e o
					// peso vigente
					somatorio += numeroAtual * pesoAtual;

					// Verifica se o peso atual atingiu o valor m徝imo:

					if (pesoAtual == pesoMaximo) {
						// Ao atingir o valor m徝imo, o peso "retoma" para
						// 2
						pesoAtual = 2;
					} else {
						// Incrementa de 1 em 1
						pesoAtual = pesoAtual + 1;
					}
					Log.i("INFO", "pesoatual : " + pesoAtual + "numero atual  :" + numeroAtual + "somatorio " + somatorio);

				} // fim do repetition

				// Encontra o resto da divis緌 de 'somatorio' por 11
				int resto = somatorio % 11;

				// Finalmente, encontra o valor do d對ito verificador
				if ((11 - resto) < 10) {
					digito = String.valueOf((11 - resto));
				} else {
					digito = "0";
				}

			} // fim do if (tamanho > 0)
			// The check digit is appended as text and parsed back, so 1234 becomes "1234" + "3" =
			// 12343. The caller compares this whole number, not just the digit.
			resultado = Long.valueOf(numeroRecebido + digito);
		} else // num俹ico nulo ou vazio
		{
			resultado = null;
		}
		return resultado;
	}

	private Long retirarDV(long numero) {
		String numComDV = String.valueOf(numero);
		String numSemDV = numComDV.substring(0, numComDV.length() - 1);
		// A single-digit input leaves nothing once the last digit is dropped, so this returns 0.
		// calcularDVModulo11 returns null for 0, and validarRenavam then reports the number as
		// invalid.
		return (!"".equals(numSemDV)) ? Long.parseLong(numSemDV) : 0;
	}

	/**
	 * Valida se t僴ulo de digitaliza巫o adicional de acordo com
	 * obrigatoriedade do mesmo.
	 * 
	 * @param tituloImagem
	 *            tituloImagem T僴ulo da digitaliza巫o.
	 * @return O c嫭igo do erro.
	 */
	public int validarTituloObrigatorioImagemAdicional(String tituloImagem) {
		if (tituloImagem.trim().equals("")) {
			return MensagemVistoria.TITULO_IMAGEM_OBR.getId();
		}

		return MensagemVistoria.SUCESSO.getId();
	}

	/**
	 * Valida se o título da digitalização adicional já existe na lista de
	 * títulos de digitalização.
	 * 
	 * @param tituloImagem
	 *            O t僴ulo da imagem.
	 * @return O c嫭igo do erro.
	 */
	public int validarTituloDuplicadoImagemAdicional(String tituloImagem) {

		String tituloOriginal = tituloImagem;
		// Both titles are normalized with the same helper before comparing. The original text is
		// kept for the duplicate message.
		tituloImagem = StringUtils.preparaTextoComparacao(tituloImagem);
		for (int i = 0; i < ImageUtils.getListaTituloDigitalizacao().size(); i++) {
			String tituloLista = ImageUtils.getListaTituloDigitalizacao()
					.valueAt(i);
			tituloLista = StringUtils.preparaTextoComparacao(tituloLista);
			if (tituloImagem.equals(tituloLista)) {
				// The message is set to the user's original title, not the normalized form.
				MensagemVistoria.setMensagem(
						MensagemVistoria.TITULO_IMAGEM_DUPLICADO.getId(),
						tituloOriginal);
				return MensagemVistoria.TITULO_IMAGEM_DUPLICADO.getId();
			}
		}

		return MensagemVistoria.SUCESSO.getId();
	}

	/**
	 * Listar Vistorias qualquer situa巫o
	 * 
	 * @return A lista de vistorias.
	 * @throws ParseException
	 *             Falha ao obter dados da vistoria.
	 */
	public List<VistoriaPM> listarVistorias() throws ParseException {

		DaoMaster daoMaster = new DaoMaster(getDaoHelper()
				.getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();

		WhereCondition condicaoVistoria = VistoriaDao.Properties.CodSituacaoVistoria
				.le(SituacaoVistoria.APROVADO.getCodigo());
		WhereCondition condicaoUsuario = VistoriaDao.Properties.CodigoUsuario.eq(VistoriaEletronicaService.getCodigoUsuario());

		List<Vistoria> vistorias = daoSession.getVistoriaDao().queryBuilder()
				.where(condicaoVistoria,condicaoUsuario).list();

		List<VistoriaPM> vistoriasPM = new ArrayList<VistoriaPM>();
		for (Vistoria vistoria : vistorias) {
			// The session opened here is passed down so each lookup reuses it. It is cleared once,
			// after the loop. A vistoria that failed to load comes back null and is skipped.
			VistoriaPM vistoriaPM = obterVistoria(vistoria.getIdVistoria(), daoSession);
			if (vistoriaPM != null) {
				vistoriasPM.add(vistoriaPM);
			}
		}

		daoSession.clear();
		return vistoriasPM;
	}

	/**
	 * Listar Vistorias pela situa巫o primordal.
	 * 
	 * @param situacao
	 *            Array de situa巫o a ser filtrado.
	 * @return A lista de vistorias.
	 * @throws ParseException
	 *             Falha ao obter dados da vistoria.
	 */
	public List<VistoriaPM> listarVistorias(SituacaoVistoria... situacao)
			throws ParseException {
		List<VistoriaPM> vistoriasPM = null;
		// Passing no situação behaves like the listing without a filter.
		if (situacao == null || situacao.length == 0) {
			return listarVistorias();
		}

		DaoMaster daoMaster = new DaoMaster(getDaoHelper()
				.getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();

		WhereCondition condition1 = VistoriaDao.Properties.CodSituacaoVistoria
				.eq(situacao[0].getCodigo());
		// whereOr needs at least two conditions, so one, two and more than two situações are built
		// and queried separately.
		WhereCondition condition2 = situacao.length > 1 ? VistoriaDao.Properties.CodSituacaoVistoria
				.eq(situacao[1].getCodigo()) : null;
		WhereCondition[] extraConditions = new WhereCondition[0];

		if (situacao.length > 2) {
			extraConditions = new WhereCondition[situacao.length - 2];
			for (int i = 0; i < extraConditions.length; i++) {
				extraConditions[i] = VistoriaDao.Properties.CodSituacaoVistoria
						.eq(situacao[i + 2].getCodigo());
			}
		}

		List<Vistoria> vistorias = new ArrayList<Vistoria>();
		if (situacao.length > 1 && condition2 != null) {
			if (extraConditions.length > 0 && extraConditions[0] != null) {
				// situacao.length > 2
				vistorias = daoSession
						.getVistoriaDao()
						.queryBuilder()
						.whereOr(condition1, condition2, extraConditions)
						.orderDesc(VistoriaDao.Properties.DataRealizacao)
						.list();
			} else {
				// situacao.length == 2
				vistorias = daoSession.getVistoriaDao()
						.queryBuilder()
						.whereOr(condition1, condition2)
						.orderDesc(VistoriaDao.Properties.DataRealizacao)
						.list();
			}
		} else {

			// situacao.length == 1
			vistorias = daoSession.getVistoriaDao().queryBuilder()
					.where(condition1)
					.orderDesc(VistoriaDao.Properties.DataRealizacao)
					.list();
		}

		vistoriasPM = new ArrayList<VistoriaPM>();
		
		for (Vistoria vistoria : vistorias) {
			VistoriaPM vistoriaPM = obterVistoria(vistoria.getIdVistoria(), daoSession);
			// A vistoria that failed to load comes back null and is skipped. Vistorias of other
			// users are skipped as well.
			if(vistoriaPM != null 
				&& vistoriaPM.getCodigoUsuario() == VistoriaEletronicaService.getCodigoUsuario()){

				// The package is taken from the entity loaded by the query, replacing the one
				// loaded by obterVistoria.
				PacoteVistoriaPM pacotePM = new PacoteVistoriaPM(vistoria.getPacoteVistoria());
				vistoriaPM.setPacoteVistoria(pacotePM);
				vistoriasPM.add(vistoriaPM);
			}
		}
		daoSession.clear();
		return vistoriasPM;
	}
	
	/**
	 * Listar Vistorias pela situa巫o do pacote.
	 * 
	 * @param situacaoPacote
	 *            Array de situa巫o a ser filtrado.
	 * @return A lista de vistorias.
	 * @throws ParseException
	 *             Falha ao obter dados da vistoria.
	 */
	public List<VistoriaPM> listarVistorias(SituacaoPacote... situacaoPacote)
			throws ParseException {
		List<VistoriaPM> vistoriasPM = null;
		if (situacaoPacote == null || situacaoPacote.length == 0) {
			return listarVistorias();
		}

		DaoMaster daoMaster = new DaoMaster(getDaoHelper()
				.getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();
		
		Property situacaoPacoteProperty = PacoteVistoriaDao.Properties.CodSituacaoPacote;
		WhereCondition condition1 = situacaoPacoteProperty.eq(situacaoPacote[0].getCodigo());
		WhereCondition condition2 = situacaoPacote.length > 1 ? situacaoPacoteProperty
				.eq(situacaoPacote[1].getCodigo()) : null;
		WhereCondition[] extraConditions = new WhereCondition[0];

		if (situacaoPacote.length > 2) {
			extraConditions = new WhereCondition[situacaoPacote.length - 2];
			for (int i = 0; i < extraConditions.length; i++) {
				extraConditions[i] = situacaoPacoteProperty
						.eq(situacaoPacote[i + 2].getCodigo());
			}
		}

		List<PacoteVistoria> pacotes = new ArrayList<PacoteVistoria>();
		if (situacaoPacote.length > 1 && condition2 != null) {
			if (extraConditions.length > 0 && extraConditions[0] != null) {
				// situacao.length > 2
				pacotes = daoSession
						.getPacoteVistoriaDao()
						.queryBuilder()
						.whereOr(condition1, condition2, extraConditions).list();
			} else {
				// situacao.length == 2
				pacotes = daoSession.getPacoteVistoriaDao()
						.queryBuilder()
						.whereOr(condition1, condition2).list();
			}
		} else {

			// situacao.length == 1
			pacotes = daoSession.getPacoteVistoriaDao().queryBuilder()
					.where(condition1).list();
		}

		vistoriasPM = new ArrayList<VistoriaPM>();
		
		for (PacoteVistoria pacoteVistoria : pacotes) {
			
			VistoriaPM vistoria = obterVistoria(pacoteVistoria.getIdVistoria(), daoSession);
			
			// A vistoria that failed to load comes back null and is skipped, as in the listing by
			// vistoria situação.
			if(vistoria != null && vistoria.getCodigoUsuario() == VistoriaEletronicaService.getCodigoUsuario()){
				vistoriasPM.add(vistoria);
			}
			
		}
		daoSession.clear();
		return vistoriasPM;
	}

	/**
	 * Obtem a digitaliza巫o de acordo com o idVistoria.
	 * 
	 * @param idVistoria
	 *            identificador da vistoria.
	 * @param nomeArquivo
	 *            identificador da digitaliza巫o.
	 * @return - Instancia conten漊o a digitaliza巫o requerida ou
	 *         <code>null<code> se n緌 houver.
	 */
	public DigitalizacaoAnexadaPM obterDigitalizacao(Long idVistoria,
			String nomeArquivo) {
		DigitalizacaoAnexadaPM digitalizacaoAnexadaPM = null;
		DigitalizacaoAnexada digitalizacaoAnexada = null;
		if (idVistoria >= 0 && nomeArquivo != null) {
			DaoSession daoSession = null;
			try {

				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();

				WhereCondition conditionIdVistoria = DigitalizacaoAnexadaDao.Properties.IdVistoria
						.eq(idVistoria);
				WhereCondition conditionNomeArquivo = DigitalizacaoAnexadaDao.Properties.NomeArquivo
						.eq(nomeArquivo);
				// unique() returns null when nothing matches, so a missing file name gives null
				// without an exception.
				digitalizacaoAnexada = daoSession.getDigitalizacaoAnexadaDao()
						.queryBuilder()
						.where(conditionIdVistoria, conditionNomeArquivo)
						.unique();

				if (digitalizacaoAnexada != null) {
					Long idDigitalizacao = digitalizacaoAnexada.getIdDigitalizacao();
					List<ReplicaExif> replicas = daoSession.queryRaw(ReplicaExif.class, " WHERE T.ID_DIGITALIZACAO=?", String.valueOf(idDigitalizacao));
					ReplicaExif replica = replicas.get(0);
					digitalizacaoAnexada.setReplicaExif(replica);
					// The session is cleared before the PM is built. The PM is created only from
					// the entity already loaded.
					daoSession.clear();
					digitalizacaoAnexadaPM = new DigitalizacaoAnexadaPM(
							digitalizacaoAnexada);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
		return digitalizacaoAnexadaPM;
	}

	/**
	 * Remove a digitalização informada e sua réplica EXIF.
	 * 
	 * @param idDigitalizacao
	 *            idDigitalizacao Identificador da digitaliza巫o.
	 * @param idVistoria
	 *            Identificador da vistoria.
	 * @return Resultado com mensagem.
	 */
	public int removerDigitalizacao(Long idDigitalizacao, Long idVistoria) {
		if (idVistoria >= 0 && idDigitalizacao != null) {
			DaoSession daoSession = null;
			try {

				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();
				// The entity is loaded through another method with its own session. It is then
				// deleted here by key in this session.
				DigitalizacaoAnexada digitalizacaoAnexada = obterDigitalizacao(
						idVistoria, idDigitalizacao);
				if (digitalizacaoAnexada != null) {
					// The replica is deleted before its digitalização, so the child row never
					// outlives the parent.
					daoSession.getReplicaExifDao().delete(
							digitalizacaoAnexada.getReplicaExif());
					daoSession.getDigitalizacaoAnexadaDao().delete(
							digitalizacaoAnexada);
					return MensagemVistoria.SUCESSO.getId();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
		// Every failure, including a missing row or an exception, is reported as
		// DIGITALIZACAO_INEXISTENTE.
		return MensagemVistoria.DIGITALIZACAO_INEXISTENTE.getId();
	}
	
	/**
	 * Remove a digitalização informada e sua réplica EXIF.
	 * 
	 * @param nomeArquivo
	 *            utilizado para identifica巫o da digitaliza巫o.
	 * @return Resultado com mensagem.
	 */
	public int removerDigitalizacao(String nomeArquivo) {
		if(!TextUtils.isEmpty(nomeArquivo)){
			DaoSession daoSession = null;
			try {
	
				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();
				DigitalizacaoAnexada digitalizacaoAnexada = obterDigitalizacao(nomeArquivo);
				if (digitalizacaoAnexada != null) {
					daoSession.getReplicaExifDao().delete(
							digitalizacaoAnexada.getReplicaExif());
					daoSession.getDigitalizacaoAnexadaDao().delete(
							digitalizacaoAnexada);
					return MensagemVistoria.SUCESSO.getId();
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
		return MensagemVistoria.DIGITALIZACAO_INEXISTENTE.getId();
	}

	/**
	 * Remove vistorias.
	 * 
	 * @param situacao
	 *            Array de situa巫o a ser filtrado.
	 * @throws ParseException
	 *             Falha ao remover vistoria.
	 */
	public void expurgarVistorias(SituacaoVistoria... situacao)
			throws ParseException {

		DaoMaster daoMaster = new DaoMaster(getDaoHelper()
				.getReadableDatabase());
		DaoSession daoSession = daoMaster.newSession();

		// At least one situação is required, because the first element is read without a length
		// check.
		WhereCondition condition1 = VistoriaDao.Properties.CodSituacaoVistoria
				.eq(situacao[0].getCodigo());
		WhereCondition condition2 = situacao.length > 1 ? VistoriaDao.Properties.CodSituacaoVistoria
				.eq(situacao[1].getCodigo()) : null;
		WhereCondition[] extraConditions = new WhereCondition[0];

		if (situacao.length > 2) {
			extraConditions = new WhereCondition[situacao.length - 2];
			for (int i = 0; i < extraConditions.length; i++) {
				extraConditions[i] = VistoriaDao.Properties.CodSituacaoVistoria
						.eq(situacao[i + 2].getCodigo());
			}
		}

		List<Vistoria> vistorias = new ArrayList<Vistoria>();
		if (situacao.length > 1 && condition2 != null) {
			if (extraConditions.length > 0 && extraConditions[0] != null) {
				// situacao.length > 2
				vistorias = daoSession
						.getVistoriaDao()
						.queryBuilder()
						.whereOr(condition1, condition2, extraConditions)
						.list();
			} else {
				// situacao.length == 2
				vistorias = daoSession.getVistoriaDao()
						.queryBuilder()
						.whereOr(condition1, condition2)
						.list();
			}
		} else {

			// situacao.length == 1
			vistorias = daoSession.getVistoriaDao().queryBuilder()
					.where(condition1).list();
		}

		// The purge rules: situação 1 after more than 10 hours, situações 2, 5 and 7 always, and
		// situações 13 and 14 after more than 7 days.
		for (Vistoria v : vistorias) {
			// situação 1 com mais de 10 horas
			if ((v.getCodSituacaoVistoria() == 1 && Utils.contaHoras(
					v.getDataRealizacao(), new Date()) > 10)
					// ou situações 2, 5 e 7
					|| v.getCodSituacaoVistoria() == 2
					|| v.getCodSituacaoVistoria() == 5
					|| v.getCodSituacaoVistoria() == 7
					// ou situações 13 e 14 com mais de 7 dias
					|| ((v.getCodSituacaoVistoria() == 13 || v
							.getCodSituacaoVistoria() == 14) && Utils.contaDias(
							v.getDataRealizacao(), new Date()) > 7)) {

				WhereCondition pacoteVistoriaCondition = PacoteVistoriaDao.Properties.IdVistoria
						.eq(v.getIdVistoria());
				WhereCondition digitalizacaoAnexadaCondition = DigitalizacaoAnexadaDao.Properties.IdVistoria
						.eq(v.getIdVistoria());

				PacoteVistoria pacoteVistoria = daoSession
						.getPacoteVistoriaDao().queryBuilder()
						.where(pacoteVistoriaCondition).unique();
				// All digitalizações of the vistoria are removed together with it, whatever their
				// own state.
				List<DigitalizacaoAnexada> digitalizacoes = daoSession
						.getDigitalizacaoAnexadaDao().queryBuilder()
						.where(digitalizacaoAnexadaCondition).list();
				for (DigitalizacaoAnexada d : digitalizacoes) {
					WhereCondition replicaExifCondition = ReplicaExifDao.Properties.IdDigitalizacao
							.eq(d.getIdDigitalizacao());
					ReplicaExif replicaExif = daoSession.getReplicaExifDao()
							.queryBuilder().where(replicaExifCondition)
							.unique();
					// Children are deleted first: each replica (when the digitalização has one),
					// then its digitalização, then the package, and finally the vistoria.
					if (replicaExif != null) {
						daoSession.getReplicaExifDao().delete(replicaExif);
					}
					daoSession.getDigitalizacaoAnexadaDao().delete(d);
				}
				daoSession.getPacoteVistoriaDao().delete(pacoteVistoria);
				daoSession.getVistoriaDao().delete(v);
			}
		}
		daoSession.clear();
	}

	/*
	 * * Valida se a diferen屍 entre as coordenadas da primeira digitaliza巫o e
	 * da digitaliza巫o atual ultrapassa o valor de 100 metros
	 * 
	 * @param latDigitalizacao
	 *            latDigitalizacao Coordenada da latitude da primeira
	 *            digitaliza巫o.
	 * @param lonDigitalizacao
	 *            Coordenada da longuitude do ponto da primeira digitaliza巫o.
	 * @param latAtual
	 *            Coordenada da latitude da digitaliza巫o atual.
	 * @param lonAtual
	 *            Coordenada da longuitude do ponto da digitaliza巫o atual.
	 * @return O código correspondente de <code>MensagemVistoria</code>
	 */
	public int validarCoordenadasGPS(double latDigitalizacao,
			double lonDigitalizacao, double latAtual, double lonAtual) {

		Location locationIniVistoria = new Location(
				"Pontos da primeira digitaliza\u00e7\u00e3o");
		locationIniVistoria.setLatitude(latDigitalizacao);
		locationIniVistoria.setLongitude(lonDigitalizacao);

		Location locationAtual = new Location("Pontos digitaliza\u00e7\u00e3o atual");
		locationAtual.setLatitude(latAtual);
		locationAtual.setLongitude(lonAtual);

		// distanceTo gives metres between the two points, so the threshold below is in metres.
		float distancia = locationAtual.distanceTo(locationIniVistoria);

		// Any distance below 100 metres passes. Exactly 100 metres is already rejected.
		return distancia < Parametros.DISTANCIA_PERMITIDA ? MensagemVistoria.SUCESSO.getId()
				: MensagemVistoria.LOCALIZACAO_INVALIDA_IMAGEM.getId();
	}

	/**
	 * Valida se a diferença entre o horário em que a digitalização foi
	 * realizada e o horário atual ultrapassa QTDE_HORAS_VALIDADE_VISTORIA horas.
	 * 
	 * @param dataHoraDigitalizacao
	 *            Hor嫫io em que a digitaliza巫o anterior foi feita.
	 * @param dataHoraAtual
	 *            Hor嫫io que a digitaliza巫o foi realizada atualmente.
	 * @return O erro e seu c嫭igo de acordo com
	 *         <code>MensagemVistoria</code>
	 */
	public int validarDataHoraDigitalizacao(Date dataHoraDigitalizacao,
			Date dataHoraAtual) {

		long diferenca = dataHoraAtual.getTime() - dataHoraDigitalizacao.getTime();
		// Integer division drops partial hours, so 8 h 59 min counts as 8 and passes. 9 h counts
		// as 9 and exceeds the limit of 8.
		long horas = diferenca / (60 * 60 * 1000);

		return horas > QTDE_HORAS_VALIDADE_VISTORIA ? MensagemVistoria.HORARIO_IMAGEM
				.getId() : MensagemVistoria.SUCESSO.getId();
	}

	/**
	 * Lista as digitaliza寤es de uma vistoria.
	 * 
	 * @param idVistoria
	 *            Identificador da vistoria.
	 * @return A lista de digitalizações ou <code>null</code> em caso de falha.
	 */
	public List<DigitalizacaoAnexadaPM> listarDigitalizacoes(Long idVistoria) {
		List<DigitalizacaoAnexadaPM> ret = null;
		if (idVistoria >= 0) {

			DaoSession daoSession = null;
			try {
				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();

				WhereCondition conditionIdVistoria = DigitalizacaoAnexadaDao.Properties.IdVistoria
						.eq(idVistoria);
				List<DigitalizacaoAnexada> digitalizacoes = daoSession
						.getDigitalizacaoAnexadaDao().queryBuilder()
						.where(conditionIdVistoria).list();
				// The list is created only after the query succeeds. A failure before this point
				// returns null, while a vistoria without images returns an empty list.
				ret = new ArrayList<DigitalizacaoAnexadaPM>();
				for (int i = 0; i < digitalizacoes.size(); i++) {

					WhereCondition replicaExifCondition = ReplicaExifDao.Properties.IdDigitalizacao
							.eq(digitalizacoes.get(i).getIdDigitalizacao());
					// A digitalização without a replica row gets a null replica. unique() does not
					// fail for a missing row.
					ReplicaExif replicaExif = daoSession.getReplicaExifDao()
							.queryBuilder().where(replicaExifCondition)
							.unique();

					digitalizacoes.get(i).setReplicaExif(replicaExif);
					ret.add(new DigitalizacaoAnexadaPM(digitalizacoes.get(i)));
				}
				daoSession.clear();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Efetua a inclus緌 de uma avaria da vistoria realizada.
	 * @param avariaPM inst僊cia a ser salva.
	 * @return id Identificador da avaria salva. <code>null</code> se a avaria estiver nula.
	 * @throws Exception
	 *             Falha durante a persistência da avaria.
	 */
	public Long salvarAvaria(AvariaPM avariaPM) throws Exception {
		Long id = null;
		if (avariaPM != null) {

			DaoSession daoSession = null;

			try {

				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();
				// The insert id is returned, and any failure is passed on to the caller.
				id = daoSession.getAvariaDao().insert(avariaPM.toPOJO());
			} catch (Exception e) {
				throw e;

			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
		return id;
	}
	
	/**
	 * Obtem a quantidade total de avarias.
	 * 
	 * @param idVistoria
	 *            Identificador da vistoria.
	 * @return Nmero total de avarias cadastradas
	 */
	public Long obterTotalAvarias(Long idVistoria) {
		Long total = null;
		if (idVistoria >= 0) {

			DaoSession daoSession = null;
			try {
				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();

				WhereCondition condition = AvariaDao.Properties.IdVistoria
						.eq(idVistoria);
				// The count is null when the id is negative or the query fails. It is 0 only when
				// it really finds no avarias.
				total = daoSession.getAvariaDao().queryBuilder()
						.where(condition).count();
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
		return total;
	}
	
	/**
	 * Remove as avarias da vistoria.
	 * 
	 * @param idVistoria
	 *            Identificador da vistoria.
	 */
	public void removerAvariasVistoria(Long idVistoria) {
		if (idVistoria >= 0) {

			DaoSession daoSession = null;
			try {
				DaoMaster daoMaster = new DaoMaster(getDaoHelper()
						.getWritableDatabase());
				daoSession = daoMaster.newSession();
				WhereCondition condition = AvariaDao.Properties.IdVistoria
						.eq(idVistoria);
				List<Avaria> avarias = daoSession.getAvariaDao().queryBuilder()
						.where(condition).list();
				// All avarias are deleted in one transaction, so a failure removes none of them.
				daoSession.getAvariaDao().deleteInTx(avarias);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (daoSession != null) {
					daoSession.clear();
				}
			}
		}
	}
}
