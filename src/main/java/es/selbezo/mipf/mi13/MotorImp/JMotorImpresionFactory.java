package es.selbezo.mipf.mi13.MotorImp;

import com.aeat.motorreglas.Motor.IMotor;

/**
 * Factoria de motores de impresión de formularios.<br/>
 * @see JMotorImpresion
 */
public class JMotorImpresionFactory
{

/**
 * Generar un componente Java de impresión de formularios.
 * @see JMotorImpresion
 * @see MotorImpresionIText
 */
public static JMotorImpresion getMotorImpresionInstance(String modelo, int ejercicio, String version, IMotor motor) throws JMotorImpresionException
{
    // Every call builds a new IText engine; nothing is cached or shared.
    return new MotorImpresionIText(modelo, ejercicio, version, motor);
}
/**
 * Parámetros de impresión IText
 */
public static JMotorImpresion.Parametros getParametrosInstance()
{
    // A new, separate parameter set on each call.
    return new MotorImpresionIText.Parametros();
}
}
