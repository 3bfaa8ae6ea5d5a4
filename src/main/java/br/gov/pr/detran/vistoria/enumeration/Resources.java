package br.gov.pr.detran.vistoria.enumeration;

import java.io.Serializable;

/**
 * Server endpoint paths, relative to a base address. Each constant also has a numeric code for
 * lookup.
 */
public enum Resources implements Serializable {

    LOGIN(1, "/auth/login"),
    LOGOUT(2, "/auth/logout"),
    OBTER_ID_USUARIO(3, "/auth/idu"),
    OBTER_SITUACAO_VISTORIA(4, "/vistorias/situacao"),
    TRANSMITIR_VISTORIA(5, "/vistorias/transmitir"),
    /**
     * The path includes its version segment, so changing the version means changing this string.
     */
    ENVIAR_ANEXO_VISTORIA(6, "/vistorias/anexar/v2"),

    ;

    private Integer codigo;
    private String path;

    Resources(Integer codigo, String path) {
        this.codigo = codigo;
        this.path = path;
    }

    /**
     * Returns null when no constant has the given code.
     */
    public static Resources getResource(Integer codigo) {

        for (Resources resources: Resources.values()) {

            if (resources.getCodigo().equals(codigo))
                return resources;
        }

        return null;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public String getPath() {
        return path;
    }
}
