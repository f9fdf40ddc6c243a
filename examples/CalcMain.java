package calc;

import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Node;

import java.io.IOException;
import java.io.StringReader;

/**
 * Evaluates the expressions of its arguments, or of stdin (one per line or ';'), with the lexer,
 * parser and visitor that javapg writes from calc.pg:
 *   java -jar target/javapg.jar examples/calc.pg out
 *   javac -cp target/classes -d out out/calc/*.java out/calc/node/*.java examples/CalcMain.java
 *   java -cp target/classes:out calc.CalcMain "1 + 2 * 3" "(1 - 4) / 2"
 */
public class CalcMain extends CalcVisitor
{
    private double value;

    public void visitCalc(InnerNode arg)
    {
        for(Node expr : arg)
        {
            expr.accept(this);
            System.out.println(value == Math.rint(value) && !Double.isInfinite(value) ? "" + (long)value : "" + value);
        }
    }

    public void visitBinary(InnerNode arg)
    {
        arg.getChildAt(0).accept(this);
        double left = value;
        arg.getChildAt(2).accept(this);
        switch(arg.getChildAt(1).getType())
        {
            case ADD:
                value = left + value;
                break;

            case SUB:
                value = left - value;
                break;

            case MUL:
                value = left * value;
                break;

            default:
                value = left / value;
        }
    }

    public void visitNeg(InnerNode arg)
    {
        arg.getChildAt(1).accept(this);
        value = -value;
    }

    public void visitNUM(Leaf arg)
    {
        value = Double.parseDouble(arg.getLexeme());
    }

    /** Parses and evaluates the text; false after a reported error. */
    private static boolean run(String text, String fileName) throws IOException
    {
        MessageReporter reporter = new MessageReporter();
        Node root = new CalcParser(reporter).parse(new StringReader(text + "\n"), fileName);
        if(root == null || reporter.getErrorCount() > 0)
        {
            return false;
        }
        root.accept(new CalcMain());
        return true;
    }

    public static void main(String[] args) throws IOException
    {
        boolean ok = true;
        for(int i = 0; i < args.length; ++i)
        {
            ok &= run(args[i], "argument " + (i + 1));
        }
        if(args.length == 0)
        {
            ok = run(new String(System.in.readAllBytes()), "stdin");
        }
        System.exit(ok ? 0 : 1);
    }
}
