/*
 * Exposes inspection (vistoria) operations to activities, mostly by passing calls through to
 * VistoriaClientFacade and returning its message ids or data. The selection validators form a
 * chain: each one reruns the previous step and calls the next facade check only when that step
 * returned MensagemVistoria.SUCESSO, so the first failing step's id is what comes back. Two
 * methods also work on files under Parametros.PATH_IMAGE. One deletes a package's images, zip and
 * folder. The other rebuilds a vistoria's digitalização list from the photos in the package folder
 * and saves it.
 */
package br.gov.pr.detran.vistoria.controllers;

import android.content.Context;
import android.media.ExifInterface;
import android.util.Log;

import br.gov.pr.detran.vistoria.controllers.base.BaseController;
import br.gov.pr.detran.vistoria.domains.enums.MensagemVistoria;
import br.gov.pr.detran.vistoria.domains.pms.AvariaPM;
import br.gov.pr.detran.vistoria.domains.pms.DigitalizacaoAnexadaPM;
import br.gov.pr.detran.vistoria.domains.pms.VistoriaPM;
import br.gov.pr.detran.vistoria.enumeration.Digitalizacao;
import br.gov.pr.detran.vistoria.enumeration.SituacaoPacote;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.facades.VistoriaClientFacade;
import br.gov.pr.detran.vistoria.util.ImageUtils;
import br.gov.pr.detran.vistoria.util.Parametros;
import br.gov.pr.detran.vistoria.util.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Controlador responsável por fazer a parte de controle da lógica de Vistoria, sendo ela, criar uma nova vistoria, editar um vistoria existente, listar vistorias, etc.
 * Não executa a parte crítica, essa parte fica com a {@link VistoriaClientFacade} que resolve as regras de negócio envolvendo a vistoria.
 *
 */
public class VistoriaController extends BaseController{
	
	/**
	 * Field initializers run after the BaseController constructor returns, so this sees daoHelper
	 * as that constructor left it.
	 */
	private VistoriaClientFacade clientFacade = new VistoriaClientFacade(daoHelper);

	public VistoriaController(Context context) {
		super(context);
	}
	
	public VistoriaPM obterVistoria(Long id){
		return clientFacade.obterVistoria(id);
	}
	
	public VistoriaPM obterVistoriaIniciada(){
		return clientFacade.obterVistoriaIniciada();
	}	
	
	/**
	 * Returns null when the facade throws. The error is logged under the tag "VistoriaController",
	 * with a placeholder message when getMessage is null.
	 */
	public Long salvarVistoria(VistoriaPM vistoriaPM){
		Long id = null;
		try{
			id = clientFacade.salvarVistoria(vistoriaPM);
		} catch(Exception e){
			e.printStackTrace();
			Log.e("VistoriaController", (e.getMessage() != null) ? e.getMessage() : "Null pointer exception...");
		}
		return id;
	}
	
	public boolean atualizarSituacaoVistoria(long idVistoria, SituacaoVistoria situacao){
		return clientFacade.atualizarSituacaoVistoria(idVistoria, situacao);	
	}
	
	public boolean atualizarSituacaoPacoteVistoria(long idVistoria, SituacaoPacote situacao){
		return clientFacade.atualizarSituacaoPacoteVistoria(idVistoria, situacao);	
	}
	
	public int validarSelecaoMotivo(int idMotivo){		
		return clientFacade.validarMotivo(idMotivo);
	}
	
	public int validarSelecaoServico(int idMotivo, int idServico){
		return clientFacade.validarServico(idMotivo, idServico);
	}
	
	/**
	 * Example: if the service check returns any id other than SUCESSO, that id is returned and the
	 * person type is never checked.
	 */
	public int validarSelecaoTipoPessoa(int idMotivo, int idServico, int idTipoPessoa){
		int idMsgServico = validarSelecaoServico(idMotivo, idServico);		
		if(MensagemVistoria.SUCESSO.getId() == idMsgServico){
			idMsgServico = clientFacade.validarTipoPessoa(idTipoPessoa);
		}
		
		return idMsgServico;		
	}
	
	public int validarSelecaoTipoIdentificacao(int idMotivo, int idServico, int idTipoPessoa, int idTipoIdentificacao){
		int idMsgTpPessoa = validarSelecaoTipoPessoa(idMotivo, idServico, idTipoPessoa);		
		if(MensagemVistoria.SUCESSO.getId() == idMsgTpPessoa){
			idMsgTpPessoa = clientFacade.validarTipoIdentificacao(idTipoIdentificacao);
		}
		
		return idMsgTpPessoa;		
	}	
	
	/**
	 * This adds the identification check on top of the four earlier selection checks.
	 */
	public int validarIdentificacaoVeiculo(int idMotivo, int idServico, int idTipoPessoa, int idTipoIdentificacao, String identificacao){
		int idMsgTpIdentificacao = validarSelecaoTipoIdentificacao(idMotivo, idServico, idTipoPessoa, idTipoIdentificacao);		
		if(MensagemVistoria.SUCESSO.getId() == idMsgTpIdentificacao){
			idMsgTpIdentificacao = clientFacade.validarIdentificacaoVeiculo(idTipoIdentificacao, identificacao);
		}
		
		return idMsgTpIdentificacao;		
	}
	
	/**
	 * This is the last link of the chain. The digitalização check gets the motive, service and
	 * person type, but not the identification.
	 */
	public int validarDigitalizacao(int idMotivo, int idServico, int idTipoPessoa, int idTipoIdentificacao, String identificacao, int idDigitalizacao){
		int idMsgIdentificacao = validarIdentificacaoVeiculo(idMotivo, idServico, idTipoPessoa, idTipoIdentificacao, identificacao);		
		if(MensagemVistoria.SUCESSO.getId() == idMsgIdentificacao){
			idMsgIdentificacao = clientFacade.validarDigitalizacao(idMotivo, idServico, idTipoPessoa, idDigitalizacao);
		}
		
		return idMsgIdentificacao;
	}
	
	/**
	 * A null vistoria gives SALVAR_VISTORIA_ERRO and a missing service gives SERVICO_INVALIDO.
	 * Otherwise the chain up to vehicle identification runs (not the digitalização step), then the
	 * realization date, then the package. Tipo pessoa, tipo identificação and data de realização
	 * are dereferenced without checks, so they must be set.
	 */
	public int validarConclusaoVistoria(VistoriaPM vistoria){
		int idMsgIdentificacao;
		if(vistoria == null){
			idMsgIdentificacao = MensagemVistoria.SALVAR_VISTORIA_ERRO.getId();
		} else if(vistoria.getTipoServico() == null){
			idMsgIdentificacao = MensagemVistoria.SERVICO_INVALIDO.getId();
		} else {		
			idMsgIdentificacao = validarIdentificacaoVeiculo(vistoria.getTipoServico().getCodMotivoVistoria(), 
												vistoria.getTipoServico().getCodigo(), 
												vistoria.getTipoPessoa().getCodigo(), 
												vistoria.getTipoIdentificacao().getCodigo(), 
												vistoria.getIdentificacaoVeiculo());
			if(MensagemVistoria.SUCESSO.getId() == idMsgIdentificacao){
				int idMsgData = clientFacade.validarDataVistoria(vistoria.getDataRealizacao().getTime());
				if(MensagemVistoria.SUCESSO.getId() != idMsgData){
					idMsgIdentificacao = idMsgData;
				} else{
					idMsgIdentificacao = clientFacade.validarPacoteVistoria(vistoria);
				}
			}
		}
		
		return idMsgIdentificacao;
	}
	
	public int validarPacoteVistoria(VistoriaPM vistoriaPM){
		return clientFacade.validarPacoteVistoria(vistoriaPM);
	}
	
	/**
	 * The mandatory-title check comes first, so an empty title is reported as missing, not as a
	 * duplicate.
	 */
	public int validarTituloImagemAdicional(String titulo){
		int idMsgTituloObr = clientFacade.validarTituloObrigatorioImagemAdicional(titulo);
		if(MensagemVistoria.SUCESSO.getId() == idMsgTituloObr){
			idMsgTituloObr = clientFacade.validarTituloDuplicadoImagemAdicional(titulo);
		}
		
		return idMsgTituloObr;
	}
	
	public List<VistoriaPM> listarVistorias()throws ParseException{
		return clientFacade.listarVistorias();
	}
	
	/**
	 * A null or empty varargs array falls back to the unfiltered facade call. The empty list made
	 * first is always replaced by the facade's result.
	 */
	public List<VistoriaPM> listarVistorias(SituacaoVistoria... situacao) throws ParseException{
		List<VistoriaPM> vistorias = new ArrayList<VistoriaPM>();
		if(situacao != null && situacao.length != 0) {
			vistorias = clientFacade.listarVistorias(situacao);
		} else {
			vistorias = clientFacade.listarVistorias();
		}
	
		return vistorias;
	}
	
	public List<VistoriaPM> listarVistorias(SituacaoPacote... situacao) throws ParseException{
		List<VistoriaPM> vistorias = new ArrayList<VistoriaPM>();
		if(situacao != null && situacao.length != 0) {
			vistorias = clientFacade.listarVistorias(situacao);
		} else {
			vistorias = clientFacade.listarVistorias();
		}
	
		return vistorias;
	}
	
	/**
	 * The varargs array is passed unchanged, including when it is empty.
	 */
	public void expurgarVistorias(SituacaoVistoria... situacao) throws ParseException{
		clientFacade.expurgarVistorias(situacao);
	}
	
	public void removerArquivosVistoria(String nomePacote) {
		
		// A null or blank package name returns at once, so no file under PATH_IMAGE is touched.
		if(nomePacote == null || nomePacote.trim().length() <= 0){
			return;
		}
		
		try {
				
			File[] files = null;
			File dirs = new File(Parametros.PATH_IMAGE);
			
			if(dirs.exists()){
				files = dirs.listFiles();
			}
			
			// Files under PATH_IMAGE whose name contains the package name are deleted, and so are
			// the package's zip (named without special characters) and its own subdirectory. Any
			// error is only printed, and the remaining entries are left.
			for(int i=0; i<files.length; i++){ 
				 
				// The match is a substring test on the trimmed name. For package "AB", both
				// "AB_1.jpg" and "XAB.jpg" are deleted, and only a directory named exactly "AB" is
				// deleted recursively.
				if (files[i].isFile() && (files[i].getName().contains(nomePacote.trim())
						|| files[i].getName().equals(StringUtils.removerCaracEspecial(nomePacote.trim()) + Parametros.EXTENSION_ZIP))) {
					files[i].delete();
				} else if(files[i].isDirectory() && files[i].getName().equals(nomePacote.trim())) {
					FileUtils.deleteDirectory(files[i]);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public DigitalizacaoAnexadaPM obterDigitalizacao(Long idVistoria, String nomeArquivo){
		return clientFacade.obterDigitalizacao(idVistoria, nomeArquivo);
	}
	
	public int removerDigitalizacao(Long idDigitalizacao, Long idVistoria){
		return clientFacade.removerDigitalizacao(idDigitalizacao, idVistoria);
	}
	
	public int removerDigitalizacao(String nomeArquivo){
		return clientFacade.removerDigitalizacao(nomeArquivo);
	}
	
	public int validarCoordenadasGPS(double latDigitalizacao, double lonDigitalizacao, double latAtual,double lonAtual){
		return clientFacade.validarCoordenadasGPS(latDigitalizacao, lonDigitalizacao, latAtual, lonAtual);
	}
	
	public int validarDataHoraDigitalizacao(Date dataHoraDigitalizacao, Date dataHoraAtual){
		return clientFacade.validarDataHoraDigitalizacao(dataHoraDigitalizacao, dataHoraAtual);
	}
	
	/**
	 * Nothing happens unless PATH_IMAGE/nomePacoteVistoria is an existing directory. Exceptions
	 * from ExifInterface, ImageUtils or the facade's save reach the caller.
	 */
	public void atualizarTodasDigitalizacoes(Long idVistoria, String nomePacoteVistoria) throws Exception{
		File diretorioFotos = new File(Parametros.PATH_IMAGE, nomePacoteVistoria);
		if(diretorioFotos.exists() && diretorioFotos.isDirectory()){
			String[] imagensAdicionais = diretorioFotos.list();
			// The vistoria is dereferenced right away, so idVistoria must match a stored vistoria.
			VistoriaPM vistoriaPM = this.obterVistoria(idVistoria);
			if(vistoriaPM.getListaDigitalizacaoAnexada() == null)
				vistoriaPM.setListaDigitalizacaoAnexada(new ArrayList<DigitalizacaoAnexadaPM>());
			for(int i = 0; i < imagensAdicionais.length; i++){
				//Nome do arquivo, sem o diretório
				String filename = new File(imagensAdicionais[i]).getName();
				ExifInterface exif = new ExifInterface(new File(diretorioFotos, imagensAdicionais[i]).getPath());
				// An existing digitalização is found by vistoria id and file name. A file with no
				// record becomes a new one with a null id and type OUTRO.
				DigitalizacaoAnexadaPM digitalizacao = obterDigitalizacao(idVistoria, filename);
				if(digitalizacao == null){
					digitalizacao = new DigitalizacaoAnexadaPM();
					digitalizacao.setIdDigitalizacao(null);
					digitalizacao.setDigitalizacao(Digitalizacao.OUTRO);
				}else{
					digitalizacao.setIdDigitalizacao(digitalizacao.getIdDigitalizacao());
				}
				// getAttribute returns null when the photo has no user comment, and the
				// description is then set to null.
				digitalizacao.setDescricao(exif.getAttribute(android.media.ExifInterface.TAG_USER_COMMENT));
				digitalizacao.setIdVistoria(idVistoria);
				digitalizacao.setNomeArquivo(filename);
				// The index 0, the vistoria's realization date and the folder path are passed to
				// ImageUtils. Its boolean result only decides whether a new entry is added.
				boolean atualizadoComSucesso = ImageUtils.atualizarDigitalizacao(digitalizacao, 0, vistoriaPM.getDataRealizacao(), diretorioFotos.getPath());
				
				//Substitui a digitalização já presente na lista; senão adiciona se foi atualizada
				if(vistoriaPM.getListaDigitalizacaoAnexada().contains(digitalizacao)){
					int pos = vistoriaPM.getListaDigitalizacaoAnexada().indexOf(digitalizacao);
					vistoriaPM.getListaDigitalizacaoAnexada().set(pos, digitalizacao);
				}else if(atualizadoComSucesso){
					vistoriaPM.getListaDigitalizacaoAnexada().add(digitalizacao);
				}
			}
			// Saved through the facade, so a save failure reaches the caller.
			clientFacade.salvarVistoria(vistoriaPM);
		}
	}
	
	/*
	 * Sempre retorna sucesso; não há regra de conformidade implementada.
	 */
	public int validarConformidadeDigitalizacao(Long idVistoria, Double latitudeAtual, Double longitudeAtual){
		return MensagemVistoria.SUCESSO.getId();
	}
	
	public List<DigitalizacaoAnexadaPM> listarDigitalizacoes(Long idVistoria){
		return clientFacade.listarDigitalizacoes(idVistoria);
	}
	
	/**
	 * Any exception from the facade is rethrown to the caller unchanged.
	 */
	public Long salvarAvaria(AvariaPM avariaPM) throws Exception{
		try{
			return clientFacade.salvarAvaria(avariaPM);
		}catch(Exception e){
			throw e;
		}
	}
	
	public Long obterTotalAvarias(Long idVistoria){
		return clientFacade.obterTotalAvarias(idVistoria);
	}
	
	public void removerAvariasVistoria(Long idVistoria){
		clientFacade.removerAvariasVistoria(idVistoria);
	}
	
}
