package app.databinding

/** The name the Kotlin search-panel code uses for [SearchBarBinding] (res/layout/fragment_search.xml). */
typealias FragmentSearchBinding = SearchBarBinding
