package br.gov.pr.detran.vistoria.enumeration;

import java.io.Serializable;

/**
 * Reasons for an inspection, each with the service codes it covers. A service can be listed under
 * more than one reason, as MP08 is here.
 */
public enum MotivoVistoria implements Serializable {

    /**
     * Every idImagem is 0 here.
     */
    TRANSFERENCIA(1, "Transferência", 0, new ServicoMotivoVistoria[] {ServicoMotivoVistoria.MP02, ServicoMotivoVistoria.MP03, ServicoMotivoVistoria.MP08}),
    EMPLACAMENTO(2, "Emplacamento", 0, new ServicoMotivoVistoria[] {ServicoMotivoVistoria.MP01}),
    MUDANCA_LOCALIDADE(3, "Mudança de Localidade", 0, new ServicoMotivoVistoria[]{ServicoMotivoVistoria.MP06, ServicoMotivoVistoria.MP08}),
    SEGUNDA_VIA_CRV(4, "2ª Via CRV", 0, new ServicoMotivoVistoria[]{ServicoMotivoVistoria.MP04}),
    ALTERACAO_DADOS(5, "Alteração de Dados", 0, new ServicoMotivoVistoria[]{ServicoMotivoVistoria.MP05}),
    OUTROS(6, "Outros", 0, new ServicoMotivoVistoria[]{ServicoMotivoVistoria.MP13, ServicoMotivoVistoria.MP30, ServicoMotivoVistoria.MP31, ServicoMotivoVistoria.MP32, ServicoMotivoVistoria.MP36, ServicoMotivoVistoria.MP38, ServicoMotivoVistoria.MP40, ServicoMotivoVistoria.MP46, ServicoMotivoVistoria.MP64}),
    BAIXA(7, "Baixa", 0, new ServicoMotivoVistoria[]{ServicoMotivoVistoria.MP07});

    private Integer codigo;
    private String descricao;
    private int idImagem;
    private ServicoMotivoVistoria[] listaServico;

    MotivoVistoria(Integer codigo, String descricao, int idImagem, ServicoMotivoVistoria[] listaServico) {
        this.codigo = codigo;
        this.descricao = descricao;
        this.idImagem = idImagem;
        this.listaServico = listaServico;
    }

    /**
     * Returns null for an unknown code, including 0, because the codes start at 1.
     */
    public static MotivoVistoria getMotivoVistoria(Integer codigo) {

        for (MotivoVistoria motivoVistoria : MotivoVistoria.values()) {

            if (motivoVistoria.getCodigo().equals(codigo))
                return motivoVistoria;
        }

        return null;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getIdImagem() {
        return idImagem;
    }

    /**
     * Returns the shared array stored in the constant. Writing to it changes the value for every
     * caller.
     */
    public ServicoMotivoVistoria[] getListaServico() {
        return listaServico;
    }
}
