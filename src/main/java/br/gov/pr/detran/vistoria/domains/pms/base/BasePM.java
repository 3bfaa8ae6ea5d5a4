package br.gov.pr.detran.vistoria.domains.pms.base;

import java.io.Serializable;

/**
 *
 * Classe base para todos os PMs.
 */
public abstract class BasePM<T> implements Serializable {

    /**
     * Converts this presentation model into its plain entity; each subclass fixes T to the entity
     * it wraps.
     */
    public abstract T toPOJO();

    /**
     * Builds a model from an entity of type T; it is an instance method, so an instance must
     * already exist to call it.
     */
    public abstract BasePM<T> valueOf(T input);
}
