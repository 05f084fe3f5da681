/*
 * Checks, for three model and NIF pairs, that GeneraNumeroJustificanteMIPF and GeneraReferencia
 * both return true and leave in NUMJUSTIFICANTE and NUMREFERENCIA the expected prefix followed by
 * nine digits, the last of them a mod-7 check digit.
 */
package es.selbezo.mipf.mi13.motor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.aeat.motorreglas.Motor.FactoriaMotor;
import com.aeat.motorreglas.Motor.IMotor;

import es.selbezo.mipf.componentes.AEATHerramientas;
import es.selbezo.mipf.mi13.Mipfj;

/**
 * Números de justificante y referencia que genera FuncionesMipf con el motor: su prefijo y su
 * dígito de control módulo 7.
 */
class NumeroJustificanteTest {

	@ParameterizedTest
	@CsvSource({ "130, 12345678Z, 1300, 99981234567", "115, X1234567L, 1140, 99989123456", "311, 12345678Z, 3740, 99981234567" })
	void justificanteYReferenciaConDigitoDeControl(int modelo, String nif, String prefijoJus, String prefijoRef) throws Exception {
		// Each case builds a fresh engine from the rules jar under Mipfj's base directory, over a
		// document holding only an empty MIPF root.
		IMotor motor = FactoriaMotor.crearMotor(AEATHerramientas.obtenerDirectorioBase(Mipfj.class) + "/motor/motorMipf2013.jar",
				AEATHerramientas.documento(new ByteArrayInputStream("<MIPF/>".getBytes("ISO-8859-1"))));
		Mipfj.setiModelo(modelo);
		assertEquals(true, motor.getInterfazParaEjecutarFunciones().ejecutarFuncion("GeneraNumeroJustificanteMIPF", new Object[] { modelo, nif, motor }));
		assertEquals(true, motor.getInterfazParaEjecutarFunciones().ejecutarFuncion("GeneraReferencia", new Object[] { modelo, nif, motor }));
		String justificante = motor.obtenerPartidaString("NUMJUSTIFICANTE");
		String referencia = motor.obtenerPartidaString("NUMREFERENCIA");
		// String.matches must fit the whole value, so each number is exactly its prefix plus nine
		// digits.
		assertTrue(justificante.matches(prefijoJus + "\\d{9}"), justificante);
		assertTrue(referencia.matches(prefijoRef + "\\d{9}"), referencia);
		for (String numero : new String[] { justificante, referencia }) {
			// The last digit must be (7 - r) % 7, where r is the rest of the number mod 7; for
			// example, r = 3 needs the digit 4, and r = 0 needs 0 rather than 7.
			int resto = new BigInteger(numero.substring(0, numero.length() - 1)).mod(BigInteger.valueOf(7)).intValue();
			assertEquals((7 - resto) % 7, numero.charAt(numero.length() - 1) - '0', numero);
		}
	}
}
