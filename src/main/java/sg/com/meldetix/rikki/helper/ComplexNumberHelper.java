package sg.com.meldetix.rikki.helper;

import java.math.BigDecimal;

/**
 * Holds a complex value in polar form: resultR is the magnitude and resultI is the angle in
 * radians. Each operation overwrites both fields.
 */
public class ComplexNumberHelper {
   private Double resultR = null;
   private Double resultI = null;

   public static ComplexNumberHelper getInstance() {
      return new ComplexNumberHelper();
   }

   /**
    * Magnitude of the sum of two polar values, by the law of cosines, rounded half-up to two
    * decimals. For example, r1 = 3 and r2 = 4 at the same angle give 7.0.
    */
   private static Double addRational(Double valR1, Double valI1, Double valR2, Double valI2) {

      Double result;
      if (valR1 == null || valI1 == null || valR2 == null || valI2 == null) {
         result = null;
      }
      else {

         // r = sqrt(r1^2 + r2^2 + 2*r1*r2*cos(i2 - i1))
         result = Math.sqrt(
               Math.pow(valR1, 2) + Math.pow(valR2, 2) + 2 * valR1 * valR2 * Math.cos(valI2 - valI1));

         // set scale
         result = new BigDecimal(Double.toString(result)).setScale(2, BigDecimal.ROUND_HALF_UP)
               .doubleValue();
      }

      return result;
   }

   private static Double addImaginary(Double valR1, Double valI1, Double valR2, Double valI2) {
      // i = i1 + atan2(r2*sin(i2 - i1), r1 + r2*cos(i2 - i1))

      // if any input is null the result is null
      Double result;
      if (valR1 == null || valI1 == null || valR2 == null || valI2 == null) {
         result = null;
      }
      else {
         // atan2 keeps the quadrant correct, so the angle stays right even when the first term of
         // the sum is negative.
         result = valI1 + Math.atan2(
               valR2 * Math.sin(valI2 - valI1), valR1 + valR2 * Math.cos(valI2 - valI1));

         // set scale
         result = new BigDecimal(Double.toString(result)).setScale(2, BigDecimal.ROUND_HALF_UP)
               .doubleValue();
      }

      return result;
   }

   public void addComplex(Double valR1, Double valI1, Double valR2, Double valI2) {
      // r = sqrt(r1^2 + r2^2 + 2*r1*r2*cos(i2 - i1))
      // i = i1 + atan2(r2*sin(i2 - i1), r1 + r2*cos(i2 - i1))

      resultR = addRational(valR1, valI1, valR2, valI2);
      resultI = addImaginary(valR1, valI1, valR2, valI2);
   }

   public void add3AngleComplex(
         Double valR1, Double valI1, Double valR2, Double valI2, Double valR3, Double valI3) {
      // adds the first two values, then adds the third to that sum;
      // the resulting magnitude is divided by 3

      Double tempR = addRational(valR1, valI1, valR2, valI2);
      Double tempI = addImaginary(valR1, valI1, valR2, valI2);

      // The division is applied after the sum is rounded, so the value is rounded again below. Any
      // null input makes this line throw instead of returning null.
      resultR = addRational(tempR, tempI, valR3, valI3) / 3;

      // set scale
      resultR =
            new BigDecimal(Double.toString(resultR)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

      resultI = addImaginary(tempR, tempI, valR3, valI3);
   }

   /**
    * Produces half of the vector sum of the two helpers' stored results. Only the magnitude is
    * halved; the angle is that of the sum. Throws if either magnitude is null.
    */
   public void getOm(
         ComplexNumberHelper complexVal1, ComplexNumberHelper complexVal2) {
      // om = (vm1 + vm2) / 2

      addComplex(complexVal1.getResultR(), complexVal1.getResultI(), complexVal2.getResultR(),
            complexVal2.getResultI());

      resultR = resultR * 0.5;
   }

   public Double getResultI() {
      return resultI;
   }

   public void setResultI(Double resultI) {
      this.resultI = resultI;
   }

   public Double getResultR() {
      return resultR;
   }

   public void setResultR(Double resultR) {
      this.resultR = resultR;
   }
}
