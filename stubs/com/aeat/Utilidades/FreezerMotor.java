/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Utilidades;

import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.motorreglas.Motor.MotorReglas;

/**
 * Congela el motor mientras se cargan partidas: el motor sigue escribiéndolas, pero no las anota
 * como modificadas. Cada FreezerMotor cuenta una sola vez, y el motor sigue congelado mientras
 * quede alguno sin liberar.
 */
public class FreezerMotor {

	private final IMotor motor;
	private boolean congelado;

	public FreezerMotor(IMotor motor) {
		this.motor = motor;
	}

	public void freeze() {
		cambiar(true);
	}

	/** Sin reglas que disparar, congelar del todo es lo mismo que congelar. */
	public void freezeCompleto() {
		cambiar(true);
	}

	public boolean isFreezed() {
		return congelado;
	}

	public void unfreeze() {
		cambiar(false);
	}

	private void cambiar(boolean congelar) {
		if (congelado == congelar) return;
		congelado = congelar;
		if (motor instanceof MotorReglas) ((MotorReglas) motor).congelar(congelar);
	}
}
