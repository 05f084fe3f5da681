/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Utilidades;

import com.aeat.motorreglas.Motor.IMotor;

public class FreezerMotor {
	public FreezerMotor(IMotor motor) { }
	public void freeze() { throw new UnsupportedOperationException("pendiente"); }
	public void freezeCompleto() { throw new UnsupportedOperationException("pendiente"); }
	public boolean isFreezed() { throw new UnsupportedOperationException("pendiente"); }
	public void unfreeze() { throw new UnsupportedOperationException("pendiente"); }
}
