/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.formateador;

/**
 * Da a un valor la forma en que lo guarda el motor.
 */
public interface IFormateadorHaciaMotor {
	public Object formatearHaciaMotor(Object valor);
}
