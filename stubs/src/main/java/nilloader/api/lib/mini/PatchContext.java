// Stand-in for NilLoader's PatchContext: a cursor in one method's instructions.
package nilloader.api.lib.mini;

import org.objectweb.asm.tree.*;

public class PatchContext {

	private final InsnList code;
	// The instruction that the cursor stands after; null before the first.
	private AbstractInsnNode cursor;

	PatchContext(MethodNode method) {
		code = method.instructions;
	}

	// Matches by opcode and called method, skipping labels and line numbers.
	public SearchResult search(AbstractInsnNode[] query) {
		for (AbstractInsnNode start = next(cursor); start != null; start = next(start)) {
			AbstractInsnNode insn = start;
			for (int i = 0; insn != null && insn.getOpcode() == query[i].getOpcode() && call(insn).equals(call(query[i])); insn = next(insn))
				if (++i == query.length)
					return new SearchResult(insn);
		}
		return new SearchResult(null);
	}

	private AbstractInsnNode next(AbstractInsnNode insn) {
		do
			insn = insn == null ? code.getFirst() : insn.getNext();
		while (insn != null && insn.getOpcode() < 0);
		return insn;
	}

	private static String call(AbstractInsnNode insn) {
		return insn instanceof MethodInsnNode m ? m.owner + "." + m.name + m.desc : "";
	}

	// Inserts in order after the cursor, which moves past them.
	public void add(AbstractInsnNode[] insns) {
		for (AbstractInsnNode insn : insns) {
			if (cursor == null)
				code.insert(insn);
			else
				code.insert(cursor, insn);
			cursor = insn;
		}
	}

	public class SearchResult {

		private final AbstractInsnNode last;

		SearchResult(AbstractInsnNode last) { this.last = last; }

		public boolean isSuccessful() { return last != null; }

		// Puts the cursor on the run's last instruction.
		public void jumpAfter() { cursor = last; }
	}
}
