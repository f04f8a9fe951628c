/* Local stand-in for the translate element's language bundle (served by the page client); the
   stand-in element.js needs nothing from it. */
