/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.motorreglas.Motor;

/**
 * Conjunto de funciones que se ejecutan por nombre.
 */
public interface IValidador {
	public void constructor(IMotor motor);
	public Object ejecutarFuncion(String nombreFuncion, Object[] parametros);
}
