package br.gov.pr.detran.vistoria.enumeration;

import java.io.Serializable;

/**
 * Reasons an inspection can be rejected, stored in Vistoria as codMotivoIndeferimento.
 */
public enum MotivoIndeferimento implements Serializable {

    DEFINIR(0, "Aguardando Definição de estados"),

    AVARIA(1, "Veículo possui avaria(s) registrada(s)."),

    /**
     * Its description tells the user the inspection will be sent again automatically.
     */
    PACOTE_CORROMPIDO(2, "O pacote com as imagens da vistoria está quebrado. A vistoria será reenviada automaticamente."),

    ;

    private Integer codigo;
    private String descricao;

    MotivoIndeferimento(Integer codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    /**
     * Returns null for an unknown or null code, which matches an inspection that has no reason
     * recorded.
     */
    public static MotivoIndeferimento getMotivoIndeferimento(Integer codigo) {

        for (MotivoIndeferimento motivoIndeferimento : MotivoIndeferimento.values()) {

            if (motivoIndeferimento.getCodigo().equals(codigo))
                return motivoIndeferimento;
        }

        return null;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }
}
