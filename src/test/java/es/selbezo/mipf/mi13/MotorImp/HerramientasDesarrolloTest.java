package es.selbezo.mipf.mi13.MotorImp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import es.selbezo.mipf.mi13.motor.EstructuraDatosParaImpresion;

class HerramientasDesarrolloTest {

	@Test
	void laListaDeErroresTieneLasLlamadasDeValidaEsp111() throws Exception {
		File lista = new File("c:/errores.txt");
		lista.delete();
		EstructuraDatosParaImpresion.main(new String[0]);
		List<String> lineas = Files.readAllLines(lista.toPath(), StandardCharsets.ISO_8859_1);
		assertEquals(List.of("addError(\"BUFF1\");", "addError(\"EJER\");", "addError(\"PERIODO\");", "addError(\"PERIODO\");",
				"addError(\"NIF\");", "addError(\"APES_RAZON\",1);", "addError(\"APES_RAZON\");", "addError(\"APES_RAZON\", 2);",
				"addError(\"T030\",1);", "addError(\"T030\",2);", "addError(\"CCC\",2);", "addError(\"CCC\",1);", "addError(\"CCC\");",
				"addError(\"ZJUSTIFI\");", "addError(\"ZJUSTIFI\", 1);", "addError(\"111\",r);"), lineas.subList(0, 16));
	}
}
