/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.formateador;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;

/**
 * Da forma a un número del motor ("1234.5") para mostrarlo. Opciones: TIPO_CAMPO (BigDecimal o
 * Integer), NUMERO_DECIMALES y APLICAR_FORMATEO ("true": miles con punto y decimales con coma,
 * "1.234,50"; si no, "1234.50").
 */
public class FormateadorNumerico {

	private int numeroDecimales = 0;
	private boolean aplicarFormateo = false;

	public FormateadorNumerico() {
	}

	public void constructor(Map<String, Object> opciones) {
		if (opciones.get("NUMERO_DECIMALES") != null)
			numeroDecimales = Integer.parseInt(opciones.get("NUMERO_DECIMALES").toString());
		if ("Integer".equalsIgnoreCase(String.valueOf(opciones.get("TIPO_CAMPO"))))
			numeroDecimales = 0;
		aplicarFormateo = "true".equalsIgnoreCase(String.valueOf(opciones.get("APLICAR_FORMATEO")));
	}

	public Object formatearDesdeMotor(Object valor) {
		BigDecimal numero = new BigDecimal(valor.toString().trim()).setScale(numeroDecimales, RoundingMode.HALF_UP);
		if (!aplicarFormateo) return numero.toPlainString();
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
		simbolos.setDecimalSeparator(',');
		simbolos.setGroupingSeparator('.');
		DecimalFormat formato = new DecimalFormat(numeroDecimales > 0 ? "#,##0." + "0".repeat(numeroDecimales) : "#,##0", simbolos);
		return formato.format(numero);
	}
}
