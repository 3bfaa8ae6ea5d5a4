/*
 * Holds one vistoria as a presentation model and converts it between the persisted Vistoria pojo,
 * the VistoriaVO value object and itself. Data comes in through the constructors or the two
 * valueOf overloads and goes out through toPOJO and toVO. Damage entries and attached scans are
 * converted element by element into their own PM or VO types, and enums are turned into their
 * numeric codes on the pojo side. The valueOf, toPOJO and toVO paths cap the observation at 1024
 * characters. Equality and hashing depend only on idVistoria.
 */
package br.gov.pr.detran.vistoria.domains.pms;

import android.text.TextUtils;

import br.gov.pr.detran.vistoria.domains.pms.base.BasePM;
import br.gov.pr.detran.vistoria.domains.pojos.Avaria;
import br.gov.pr.detran.vistoria.domains.pojos.DigitalizacaoAnexada;
import br.gov.pr.detran.vistoria.domains.pojos.Vistoria;
import br.gov.pr.detran.vistoria.enumeration.MotivoIndeferimento;
import br.gov.pr.detran.vistoria.enumeration.ServicoMotivoVistoria;
import br.gov.pr.detran.vistoria.enumeration.SituacaoVistoria;
import br.gov.pr.detran.vistoria.enumeration.TipoIdentificacao;
import br.gov.pr.detran.vistoria.enumeration.TipoPessoa;
import br.gov.pr.detran.vistoria.vo.AvariaVO;
import br.gov.pr.detran.vistoria.vo.DigitalizacaoAnexadaVO;
import br.gov.pr.detran.vistoria.vo.PacoteVistoriaVO;
import br.gov.pr.detran.vistoria.vo.VistoriaVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends BasePM typed on Vistoria, so the overridden valueOf and toPOJO are the pojo-facing half
 * of the conversion and toVO is the VO-facing half.
 */
public class VistoriaPM extends BasePM<Vistoria> {
	private static final long serialVersionUID = 5278227627144841064L;

	private Long idVistoria;
	private Date dataRealizacao;
	private String identificacaoVeiculo;
	private String observacao;
	private String lacre;
	private Integer codigoUsuario;
	private TipoIdentificacao tipoIdentificacao;
	private TipoPessoa tipoPessoa;
	private ServicoMotivoVistoria tipoServico;
	private SituacaoVistoria situacaoVistoria;
	private MotivoIndeferimento motivoIndeferimento;
	private PacoteVistoriaPM pacoteVistoria;
	private List<DigitalizacaoAnexadaPM> listaDigitalizacaoAnexada;
	private List<AvariaPM> listaAvaria;
	private String nomePacoteDigitalizacoes;
	/**
	 * The VO constructor starts this at 0.0. toPOJO writes 0 when it is null, so the pojo always
	 * gets a number.
	 */
	private Double tamanhoPacoteImagens;

	public VistoriaPM() {
		super();
	}

	/**
	 * Iterates vo.getListaAvaria() and vo.getListaDigitalizacaoAnexada() without null checks, so
	 * both lists must be non-null or the for-each throws NullPointerException. The observation is
	 * copied untruncated, pacoteVistoria is left null and the image package size is reset to zero
	 * rather than read from the VO.
	 */
	public VistoriaPM(final VistoriaVO vo) {
		super();
		this.codigoUsuario = vo.getCodigoUsuario();
		this.dataRealizacao = vo.getDataRealizacao();
		this.identificacaoVeiculo = vo.getIdentificacaoVeiculo();
		this.observacao = vo.getObservacao();
		this.lacre = vo.getLacre();
		this.idVistoria = vo.getIdVistoria();
		final List<AvariaPM> listaAvariaPM = new ArrayList<AvariaPM>();
		for (AvariaVO avo : vo.getListaAvaria()) {
			listaAvariaPM.add(new AvariaPM(avo));
		}
		this.listaAvaria = listaAvariaPM;
		final List<DigitalizacaoAnexadaPM> listaDigitalizacaoAnexadaPM = new ArrayList<DigitalizacaoAnexadaPM>();
		for (DigitalizacaoAnexadaVO davo : vo.getListaDigitalizacaoAnexada()) {
			listaDigitalizacaoAnexadaPM.add(new DigitalizacaoAnexadaPM(davo));
		}
		this.listaDigitalizacaoAnexada = listaDigitalizacaoAnexadaPM;
		this.nomePacoteDigitalizacoes = vo.getNomePacoteDigitalizacoes();
		this.tipoIdentificacao = vo.getTipoIdentificacao();
		this.tipoPessoa = vo.getTipoPessoa();
		this.tipoServico = vo.getTipoServico();
		this.situacaoVistoria = vo.getSituacaoVistoria();
		this.motivoIndeferimento = vo.getMotivoIndeferimento();
		this.tamanhoPacoteImagens = 0.0d;
	}
	
	/**
	 * All copying goes through valueOf(Vistoria), so the two paths cannot drift apart.
	 */
	public VistoriaPM(final Vistoria pojo) {
		super();
		this.valueOf(pojo);
	}

	public Long getIdVistoria() {
		return this.idVistoria;
	}

	public void setIdVistoria(final Long idVistoria) {
		this.idVistoria = idVistoria;
	}

	public Date getDataRealizacao() {
		return this.dataRealizacao;
	}

	public void setDataRealizacao(final Date dataRealizacao) {
		this.dataRealizacao = dataRealizacao;
	}

	public TipoPessoa getTipoPessoa() {
		return this.tipoPessoa;
	}

	public void setTipoPessoa(final TipoPessoa tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public String getNomePacoteDigitalizacoes() {
		return this.nomePacoteDigitalizacoes;
	}

	public void setNomePacoteDigitalizacoes(final String nomePacoteDigitalizacoes) {
		this.nomePacoteDigitalizacoes = nomePacoteDigitalizacoes;
	}

    public ServicoMotivoVistoria getTipoServico() {
        return this.tipoServico;
    }

    public void setTipoServico(final ServicoMotivoVistoria tipoServico) {
        this.tipoServico = tipoServico;
    }

	public Integer getCodigoUsuario() {
		return this.codigoUsuario;
	}

	public void setCodigoUsuario(final Integer codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public String getIdentificacaoVeiculo() {
		return this.identificacaoVeiculo;
	}

	public void setIdentificacaoVeiculo(final String identificacaoVeiculo) {
		// Keeps only ASCII letters and digits and uppercases them with Locale.US, which keeps case
		// mapping independent of the device locale. Example: "abc-1d 23" becomes "ABC1D23". A null
		// argument throws NullPointerException.
		this.identificacaoVeiculo = identificacaoVeiculo.replaceAll("[^a-zA-Z0-9]+", "").toUpperCase(Locale.US);
	}

	public String getObservacao() {
		return this.observacao;
	}

    public String getLacre() {
        return this.lacre;
    }

	public void setObservacao(final String observacao) {
		this.observacao = observacao;
	}

    public void setLacre(final String lacre) {
        this.lacre = lacre;
    }

	public TipoIdentificacao getTipoIdentificacao() {
		return this.tipoIdentificacao;
	}

	public void setTipoIdentificacao(final TipoIdentificacao tipoIdentificacao) {
		this.tipoIdentificacao = tipoIdentificacao;
	}

	public SituacaoVistoria getSituacaoVistoria() {
		return this.situacaoVistoria;
	}

	public void setSituacaoVistoria(final SituacaoVistoria situacaoVistoria) {
		this.situacaoVistoria = situacaoVistoria;
	}
	
	public MotivoIndeferimento getMotivoIndeferimento() {
		return this.motivoIndeferimento;
	}

	public void setMotivoIndeferimento(final MotivoIndeferimento motivoIndeferimento) {
		this.motivoIndeferimento = motivoIndeferimento;
	}

	public PacoteVistoriaPM getPacoteVistoria() {
		return this.pacoteVistoria;
	}

	public void setPacoteVistoria(final PacoteVistoriaPM pacotePM) {
		this.pacoteVistoria = pacotePM;
	}

	public List<DigitalizacaoAnexadaPM> getListaDigitalizacaoAnexada() {
		return this.listaDigitalizacaoAnexada;
	}

	/**
	 * Takes an ArrayList rather than a List, so callers holding another List implementation must
	 * copy it first.
	 */
	public void setListaDigitalizacaoAnexada(final ArrayList<DigitalizacaoAnexadaPM> listaDigitalizacaoAnexada) {
		this.listaDigitalizacaoAnexada = listaDigitalizacaoAnexada;
	}

	public List<AvariaPM> getListaAvaria() {
		return this.listaAvaria;
	}

	public void setListaAvaria(final List<AvariaPM> listaAvaria) {
		this.listaAvaria = listaAvaria;
	}

	public Double getTamanhoPacoteImagens() {
		return this.tamanhoPacoteImagens;
	}

	public void setTamanhoPacoteImagens(final Double tamanhoPacoteImagens) {
		this.tamanhoPacoteImagens = tamanhoPacoteImagens;
	}
	
    @Override
    public VistoriaPM valueOf(final Vistoria pojo) {
    	this.setCodigoUsuario(pojo.getCodigoUsuario());
        this.setTipoIdentificacao(TipoIdentificacao.getTipoIdentificacao(pojo.getCodTipoIdentificacao()));
        this.identificacaoVeiculo = pojo.getIdentificacaoVeiculo();
        // Values longer than 1024 characters are cut to their first 1024. For example, a
        // 1500-character observation keeps characters 0 through 1023, while null or empty text
        // passes through unchanged.
        this.setObservacao(!TextUtils.isEmpty(pojo.getObservacao()) && pojo.getObservacao().length() > 1024 ? pojo.getObservacao().substring(0, 1024) : pojo.getObservacao());
        this.setLacre(pojo.getLacre());
        this.setIdVistoria(pojo.getIdVistoria());
        this.setDataRealizacao(pojo.getDataRealizacao());
        this.setNomePacoteDigitalizacoes(pojo.getNomePacoteDigitalizacoes());
        this.setTipoIdentificacao(TipoIdentificacao.getTipoIdentificacao(pojo.getCodTipoIdentificacao()));
        this.setTipoPessoa(TipoPessoa.getTipoPessoa(pojo.getCodTipoPessoa()));
        this.setTipoServico(ServicoMotivoVistoria.getServicoMotivoVistoria(pojo.getCodTipoServico()));
        this.setSituacaoVistoria(SituacaoVistoria.getSituacaoVistoria(pojo.getCodSituacaoVistoria()));
        this.setMotivoIndeferimento(MotivoIndeferimento.getMotivoIndeferimento(pojo.getCodMotivoIndeferimento()));
        // The package is only replaced when the pojo carries one. Otherwise any package already
        // set on this object is kept.
        if (pojo.getPacoteVistoria() != null) {
            this.setPacoteVistoria(new PacoteVistoriaPM(pojo.getPacoteVistoria()));
        }
        // Both child lists are rebuilt on each call and end up empty, never null, when the pojo
        // has no list. This is what lets toVO and callers iterate them safely after a pojo load.
        this.listaDigitalizacaoAnexada = new ArrayList<DigitalizacaoAnexadaPM>();
        if (pojo.getListaDigitalizacaoAnexada() != null) {
        	for (final DigitalizacaoAnexada digitalizacao : pojo.getListaDigitalizacaoAnexada()) {
        		this.listaDigitalizacaoAnexada.add(new DigitalizacaoAnexadaPM(digitalizacao));
        	}
        }
        this.listaAvaria = new ArrayList<AvariaPM>();
        if (pojo.getListaAvaria() != null) {
        	for (final Avaria avaria : pojo.getListaAvaria()) {
        		this.listaAvaria.add(new AvariaPM(avaria));
        	}
        }
        // Copied as is, including null, which toPOJO later turns into 0.
        this.tamanhoPacoteImagens = pojo.getTamanhoPacoteImagens();
        return this;
    }
    
    /**
     * Unlike the pojo overload, this leaves both child lists and the image package size untouched,
     * so their previous values remain. The package, by contrast, is always replaced with a new
     * PacoteVistoriaPM.
     */
    public VistoriaPM valueOf(final VistoriaVO vo) {
    	this.codigoUsuario = vo.getCodigoUsuario();
        this.tipoIdentificacao = vo.getTipoIdentificacao();
        this.identificacaoVeiculo = vo.getIdentificacaoVeiculo();
        this.observacao = !TextUtils.isEmpty(vo.getObservacao()) && vo.getObservacao().length() > 1024 ? vo.getObservacao().substring(0, 1024) : vo.getObservacao();
        this.lacre = vo.getLacre();
        this.idVistoria = vo.getIdVistoria();
        this.dataRealizacao = vo.getDataRealizacao();
        this.nomePacoteDigitalizacoes = vo.getNomePacoteDigitalizacoes();
        this.tipoPessoa = vo.getTipoPessoa();
        this.tipoServico = vo.getTipoServico();
        this.situacaoVistoria = vo.getSituacaoVistoria();
        this.motivoIndeferimento = vo.getMotivoIndeferimento();
        this.pacoteVistoria = new PacoteVistoriaPM(vo.getPacoteVistoria());
        return this;
    }
    
    @Override
    public Vistoria toPOJO() {
        final Vistoria pojo = new Vistoria();
        pojo.setCodTipoIdentificacao(this.getTipoIdentificacao() != null ? this.getTipoIdentificacao().getCodigo() : null);
        pojo.setCodTipoPessoa(this.getTipoPessoa() != null ? this.getTipoPessoa().getCodigo() : null);
        pojo.setCodTipoServico(this.getTipoServico() != null ? this.getTipoServico().getCodigo() : null);
        pojo.setCodigoUsuario(this.getCodigoUsuario());
        pojo.setDataRealizacao(this.getDataRealizacao());
        pojo.setIdentificacaoVeiculo(this.getIdentificacaoVeiculo());
        // The same 1024-character cap as in valueOf, applied again here because the setters accept
        // text of any length.
        pojo.setObservacao(!TextUtils.isEmpty(this.getObservacao()) && this.getObservacao().length() > 1024 ? this.getObservacao().substring(0, 1024) : this.getObservacao());
        pojo.setLacre(this.getLacre());
        pojo.setIdVistoria(this.getIdVistoria());
        pojo.setNomePacoteDigitalizacoes(this.getNomePacoteDigitalizacoes());
        pojo.setCodSituacaoVistoria(this.getSituacaoVistoria() != null ? this.getSituacaoVistoria().getCodigo() : null);
        pojo.setCodMotivoIndeferimento(this.getMotivoIndeferimento() != null ? this.getMotivoIndeferimento().getCodigo() : null);
        pojo.setTamanhoPacoteImagens(this.getTamanhoPacoteImagens() == null ? 0 : this.getTamanhoPacoteImagens().doubleValue());
        return pojo;
    }
    
    /**
     * Builds a fresh VO graph. Children are converted through their own toVO, and the package gets
     * a back-reference to the new VO. The image package size is not copied.
     */
    public VistoriaVO toVO() {
    	final VistoriaVO vo = new VistoriaVO();
    	vo.setCodigoUsuario(this.getCodigoUsuario());
    	vo.setDataRealizacao(this.getDataRealizacao());
    	vo.setIdentificacaoVeiculo(this.getIdentificacaoVeiculo());
    	vo.setObservacao(!TextUtils.isEmpty(this.getObservacao()) && this.getObservacao().length() > 1024 ? this.getObservacao().substring(0, 1024) : this.getObservacao());
    	vo.setLacre(this.getLacre());
    	vo.setIdVistoria(this.getIdVistoria());
    	final List<AvariaVO> listaAvariaVO = new ArrayList<AvariaVO>();
    	// When the avaria list is null, setListaAvaria is never called, so the VO keeps whatever
    	// list VistoriaVO starts with.
    	if (this.getListaAvaria() != null) {
    		for (AvariaPM apm : this.getListaAvaria()) {
    			listaAvariaVO.add(apm.toVO());
    		}
    		vo.setListaAvaria(listaAvariaVO);
    	}
    	if (this.getListaDigitalizacaoAnexada() != null) {
	    	final List<DigitalizacaoAnexadaVO> listaDigitalizacaoAnexadaVO = new ArrayList<DigitalizacaoAnexadaVO>();
	    	for (DigitalizacaoAnexadaPM dapm : this.getListaDigitalizacaoAnexada()) {
	    		listaDigitalizacaoAnexadaVO.add(dapm.toVO());
	    	}
	    	vo.setListaDigitalizacaoAnexada(listaDigitalizacaoAnexadaVO);
    	}
    	vo.setNomePacoteDigitalizacoes(this.getNomePacoteDigitalizacoes());
    	if (this.getPacoteVistoria() != null) {
    		final PacoteVistoriaVO pacoteVistoriaVO = this.getPacoteVistoria().toVO();
    		// Points the package VO back at the vistoria VO being built, so the two VOs reference
    		// each other.
    		pacoteVistoriaVO.setVistoria(vo);
    		vo.setPacoteVistoria(pacoteVistoriaVO);
    	}
    	vo.setTipoIdentificacao(this.getTipoIdentificacao());
    	vo.setTipoPessoa(this.getTipoPessoa());
    	vo.setTipoServico(this.getTipoServico());
    	vo.setSituacaoVistoria(this.getSituacaoVistoria());
    	vo.setMotivoIndeferimento(this.getMotivoIndeferimento());
    	return vo;
    }
    
    @Override
    public boolean equals(final Object o) {
    	if (o == null || !(o instanceof VistoriaPM)) {
    		return false;
    	}
    	final Long outroId = ((VistoriaPM) o).getIdVistoria();
    	return this.getIdVistoria() == null ? outroId == null : this.getIdVistoria().equals(outroId);
    }
    
    @Override
    public int hashCode() {
    	// Matches equals: a null id hashes to -1, and other ids use Long.intValue, which keeps
    	// only the low 32 bits. For example, ids 1 and 4294967297 share hash 1, but equals still
    	// tells them apart.
    	return this.getIdVistoria() == null ? -1 : this.getIdVistoria().intValue();
    }
}
